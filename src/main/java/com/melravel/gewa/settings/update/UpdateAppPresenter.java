/*
 * Drives the update flow for an UpdateApp.View. setVersionInfo should come before setView, because
 * setView checks for an already valid APK of that version and switches the button to install. A
 * click either starts the installer, or starts a download unless one is running. The download runs
 * on the io scheduler and reports on the main thread. The download's disposable is kept so close
 * can stop delivery.
 */
package com.melravel.gewa.settings.update;

import com.melravel.gewa.R;
import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.update.ProgressEvent;
import com.melravel.gewa.whale2.update.UpdateHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class UpdateAppPresenter implements UpdateApp.Presenter {
	private UpdateApp.View mView;
	private VersionInfo mVersionInfo;
	private CompositeDisposable mCompositeSubscription;
	private final UpdateHelper mUpdateHelper;
	/**
	 * Set by setView when a valid APK already exists, or by onComplete after a download. Nothing
	 * resets it.
	 */
	private boolean mDownloaded;

	public UpdateAppPresenter(UpdateHelper updateHelper) {
		this.mUpdateHelper = updateHelper;
	}

	@Override
	public void setView(UpdateApp.View view) {
		this.mView = view;

		if (mUpdateHelper.checkIfValidApkExist(mVersionInfo)) {
			this.mDownloaded = true;
			this.mView.setButtonText(R.string.update_info_install);
		}
	}

	@Override
	public void onUpdateButtonClicked() {
		// The APK is checked again at click time. If the file is gone or invalid, the click falls
		// through to starting a new download.
		if (mDownloaded && mUpdateHelper.checkIfValidApkExist(mVersionInfo)) {
			mView.startInstallationOfApk();
		} else if (mVersionInfo != null && !mUpdateHelper.isDownloading()) {
			mUpdateHelper.download(mVersionInfo.getFilePath(), getProgressSubscriber())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(getDownloadObserver());
		}
	}

	@Override
	public void setVersionInfo(VersionInfo versionInfo) {
		this.mVersionInfo = versionInfo;
	}

	@Override
	public void close() {
		if(mCompositeSubscription != null) {
			mCompositeSubscription.clear();
			mCompositeSubscription = null;
		}
	}

	private Observer<File> getDownloadObserver() {
		return new Observer<File>() {

			@Override
			public void onSubscribe(Disposable d) {
				// Created lazily because close sets it to null, so a download after close gets a
				// fresh container.
				if (mCompositeSubscription == null) {
					mCompositeSubscription = new CompositeDisposable();
				}
				mCompositeSubscription.add(d);
				mView.showDownloadStarted();
			}

			@Override
			public void onNext(File file) {}

			@Override
			public void onError(Throwable e) {
				mView.showError(R.string.download_failed);
			}

			@Override
			public void onComplete() {
				mDownloaded = true;
				mView.showDownloadCompleted(R.string.update_info_install);
			}
		};
	}

	private Subscriber<ProgressEvent> getProgressSubscriber() {
		 return new Subscriber<ProgressEvent>() {
			 @Override
			 public void onSubscribe(Subscription s) {
				 // Requests without limit so every progress event is delivered as soon as it
				 // arrives.
				 s.request(Long.MAX_VALUE);
			 }

			 @Override
			 public void onNext(ProgressEvent progressEvent) {
				 mView.setUpdateProgress(progressEvent.getProgress());
	 		 }

			 @Override
			 public void onError(Throwable t) {}

			 @Override
			 public void onComplete() {}
		 };
	}
}
