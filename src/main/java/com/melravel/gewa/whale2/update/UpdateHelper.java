/*
 * download subscribes the caller's subscriber to a fresh processor and runs the APK request. It
 * writes the body to the fixed cache path, sends percent events as it goes, and completes the
 * processor once the file is written. checkIfValidApkExist later hashes that same path against the
 * version's SHA-1, so a partial or older file does not pass. mDownloading is true while a download
 * chain is subscribed.
 */
package com.melravel.gewa.whale2.update;

import com.melravel.gewa.App;
import com.melravel.gewa.util.HashUtil;
import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.requests.DownloadApkRequest;

import org.reactivestreams.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;
import okhttp3.ResponseBody;

/**
 * Downloads the app's new APK into the app's cache, where the installer reads it through the
 * FileProvider, and tells whether the APK of a version is already there.
 */
public class UpdateHelper {

    private final DownloadApkRequest mDownloadApkRequest;
    /**
     * Volatile, because the flag is set on the threads where the chain is subscribed and ends, and
     * may be read from another thread.
     */
    private volatile boolean mDownloading;

    @Inject
    public UpdateHelper(DownloadApkRequest downloadApkRequest) {
        mDownloadApkRequest = downloadApkRequest;
    }

    public String getApkFilePath() {
        // Always the same name, so each download overwrites the previous APK.
        return new File(App.getContext().getCacheDir(), "update/gewa.apk").getAbsolutePath();
    }

    /**
     * Whether the APK on disk is the whole one of this version: its SHA-1 is the server's.
     */
    public boolean checkIfValidApkExist(VersionInfo versionInfo) {
        final File apk = new File(getApkFilePath());
        // A null info or a missing file returns false before any hashing, and the hex comparison
        // ignores case.
        return versionInfo != null && apk.isFile() && HashUtil.getSHA1(apk).equalsIgnoreCase(versionInfo.getSha1());
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    /**
     * Saves the APK at the server's filePath as getApkFilePath() and emits the file; the percent
     * done goes to progress as the bytes come.
     */
    public Observable<File> download(String filePath, Subscriber<ProgressEvent> progress) {
        final PublishProcessor<ProgressEvent> events = PublishProcessor.create();
        // The caller is subscribed before the request runs, so no progress event is lost.
        events.subscribe(progress);
        return mDownloadApkRequest.getObservable(filePath)
                .map(response -> save(response.body(), events))
                .doOnSubscribe(d -> mDownloading = true)
                .doFinally(() -> mDownloading = false);
    }

    private File save(ResponseBody body, PublishProcessor<ProgressEvent> events) throws IOException {
        final File apk = new File(getApkFilePath());
        // Creates the update folder on first use. A folder that cannot be made shows up as the
        // FileOutputStream's exception.
        apk.getParentFile().mkdirs();
        // The length is -1 when the server sends none; then no progress events are sent.
        final long length = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            final byte[] buffer = new byte[8192];
            long done = 0;
            int percent = 0;
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                done += read;
                // Sends an event only when the whole percent changes. Example: with a length of
                // 1,000,000, after 16,384 bytes 1638400/1000000 gives 1, which is sent, and after
                // the next 8,192 bytes the value 2 is sent.
                if (length > 0 && done * 100 / length != percent) {
                    percent = (int) (done * 100 / length);
                    events.onNext(new ProgressEvent(percent));
                }
            }
        }
        // Progress completes only after both streams are closed and the file is whole.
        events.onComplete();
        return apk;
    }
}
