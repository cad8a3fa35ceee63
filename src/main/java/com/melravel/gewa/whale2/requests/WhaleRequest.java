/*
 * Serves as the base of the request classes. Each subclass gets the API and the errors handler by
 * injection and turns its parameter into a single API observable.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One backend request: its parameter P, its result R, and the handler that reads its errors.
 * Calls run on the io scheduler (the call adapter subscribes there).
 */
public abstract class WhaleRequest<P, R> {

    /**
     * Package-private, so subclasses in this package call the API directly.
     */
    final WhaleApi mApi;
    private final ErrorsHandler mErrorsHandler;

    WhaleRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        mApi = api;
        mErrorsHandler = errorsHandler;
    }

    public abstract Observable<R> getObservable(P parameter);

    public ErrorsHandler getErrorsHandler() {
        return mErrorsHandler;
    }

    /**
     * A raw response is no error to Retrofit: turns a failed one into an HttpException.
     */
    static Observable<Response<ResponseBody>> failUnlessSuccessful(Observable<Response<ResponseBody>> responses) {
        // Example: a 404 response becomes onError with an HttpException that carries that
        // response, and a 200 passes through unchanged.
        return responses.flatMap(response -> response.isSuccessful()
                ? Observable.just(response) : Observable.error(new HttpException(response)));
    }
}
