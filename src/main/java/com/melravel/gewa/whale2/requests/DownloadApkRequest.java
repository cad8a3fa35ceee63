/*
 * Fetches the APK as a raw Retrofit Response, whose body the caller reads as a stream and must
 * close. The call runs on the io scheduler set up in WhaleComponent.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Streams the app's APK from its path on the server (VersionInfo.getFilePath()).
 */
public class DownloadApkRequest extends WhaleRequest<String, Response<ResponseBody>> {

    @Inject
    public DownloadApkRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<Response<ResponseBody>> getObservable(String filePath) {
        return failUnlessSuccessful(mApi.downloadApk(filePath));
    }
}
