/*
 * Shows the app-update screen: a button, a download progress bar and an info text. onCreateView
 * injects UpdateHelper, wires the views and builds an UpdateAppPresenter from the VersionInfo
 * argument. Clicks go to the presenter, which calls back through UpdateApp.View to show progress,
 * completion or errors, or to launch the installer. An internet-status listener, registered only
 * while resumed, blocks the button when offline. The presenter is closed with the view.
 */
package com.melravel.gewa.settings.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.util.InternetUtil;
import com.melravel.gewa.util.net.status.AsyncInternetStatus;
import com.melravel.gewa.util.net.status.InternetStatus;
import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.update.UpdateHelper;

import java.io.File;

import javax.inject.Inject;

public class UpdateAppFragment extends Fragment implements UpdateApp.View, View.OnClickListener, AsyncInternetStatus.InternetStatusListener {
	/**
	 * Appended to the package name to form the FileProvider authority, which must match the
	 * provider the app declares.
	 */
	private static final String PROVIDER = ".provider";
	private static final String ANDROID_INSTALL_TYPE = "application/vnd.android.package-archive";
	/**
	 * Key for the serialized VersionInfo, used by both the hosting activity and this fragment's
	 * arguments.
	 */
	public static final String NEW_VERSION_INFO = "com.melravel.gewa.settings.update.NEW_VERSION_INFO";

	private UpdateAppPresenter mPresenter;

	private Button mUpdateButton;
	private ProgressBar mApkProgressBar;
	private TextView mUpdateInfo;

	private VersionInfo mVersionInfo;
    private final AsyncInternetStatus mInternetStatus = new AsyncInternetStatus();

	@Inject
	UpdateHelper mUpdateHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getContentView(), container, false);
		// Injection must come before initPresenter, which passes mUpdateHelper to the presenter.
		App.getAppComponent().inject(this);
		initViews(rootView);
		initPresenter();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the download subscription so presenter callbacks stop reaching this destroyed
		// view.
		mPresenter.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening only between onResume and onPause keeps status updates away from the views
		// while the fragment is in the background.
		mInternetStatus.registerListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mInternetStatus.unregisterListener();
	}

	@Override
	public void onClick(View view) {
		mPresenter.onUpdateButtonClicked();
	}

	@Override
	public void setButtonText(int stringId) {
		mUpdateButton.setText(stringId);
	}

	@Override
	public void startInstallationOfApk() {
		// The APK path from UpdateHelper becomes a content URI. FLAG_GRANT_READ_URI_PERMISSION
		// lets the installer read it.
		Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + PROVIDER, new File(mUpdateHelper.getApkFilePath()));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void showDownloadStarted() {
		mApkProgressBar.setVisibility(View.VISIBLE);
		mApkProgressBar.setProgress(0);
	}

	@Override
	public void setUpdateProgress(int progress) {
		mApkProgressBar.setProgress(progress);
	}

	@Override
	public void showError(int stringId) {
		mApkProgressBar.setVisibility(View.GONE);
		mUpdateInfo.setVisibility(View.VISIBLE);
		mUpdateInfo.setText(R.string.download_failed);
	}

	@Override
	public void showDownloadCompleted(int stringId) {
		mApkProgressBar.setVisibility(View.GONE);
		mUpdateButton.setText(R.string.update_info_install);
		mUpdateInfo.setVisibility(View.VISIBLE);
		mUpdateInfo.setText(R.string.download_status_done);
	}

    @Override
    public void onInternetStatusChanged(InternetStatus.Status status) {
        // Any status other than CONNECTED shows its message and blocks the button. On reconnect
        // the text is hidden, then the version details are shown again if known.
        if(!status.equals(InternetStatus.Status.CONNECTED)){
            mUpdateInfo.setVisibility(View.VISIBLE);
            mUpdateInfo.setText(InternetUtil.getInternetMessage(status));
            mUpdateButton.setEnabled(false);
        }else{
            mUpdateInfo.setVisibility(View.GONE);
            setUpdateInfo();
            mUpdateButton.setEnabled(true);
        }
    }

	protected void initViews(View view) {
		mUpdateButton = view.findViewById(R.id.button);
		mUpdateButton.setOnClickListener(this);
		mApkProgressBar = view.findViewById(R.id.download_progress);
		mUpdateInfo = view.findViewById(R.id.update_info);
	}

	/**
	 * Layout inflated by onCreateView. A subclass may return another layout that has the same view
	 * ids.
	 */
	protected int getContentView() {
		return R.layout.update_content;
	}

	protected void initPresenter() {
		Bundle args = getArguments();
		// The presenter is built even without arguments. Its version info then stays null, so
		// clicks cannot start a download.
		mPresenter = new UpdateAppPresenter(mUpdateHelper);
        if (args != null) {
            mVersionInfo = (VersionInfo) args.getSerializable(NEW_VERSION_INFO);
            mPresenter.setVersionInfo(mVersionInfo);
            setUpdateInfo();
        }
		// setView comes after setVersionInfo because it checks for a valid APK matching that
		// version.
		mPresenter.setView(this);
	}

    private void setUpdateInfo() {
        if(mVersionInfo != null){
            mUpdateInfo.setVisibility(View.VISIBLE);
            mUpdateInfo.setText(getString(R.string.update_info_new_version_available, mVersionInfo.getChangeLog()));
        }
    }
}
