/*
 * Fetches a stored content by its SHA-1 hex as a raw Retrofit Response, for streaming.
 * WhaleFileJob receives this request through WhaleComponent.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Streams the content with the given SHA-1.
 */
public class DownloadFileRequest extends WhaleRequest<String, Response<ResponseBody>> {

    @Inject
    public DownloadFileRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<Response<ResponseBody>> getObservable(String sha1Hex) {
        // Passed through failUnlessSuccessful from WhaleRequest, as in DownloadApkRequest.
        return failUnlessSuccessful(mApi.downloadFile(sha1Hex));
    }
}
