/*
 * Calls the logout endpoint with no parameter. The Completable becomes an Observable of Object
 * that emits nothing and only completes or fails.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Ends the signed-in user's session on the server.
 */
public class LogoutRequest extends WhaleRequest<Void, Object> {

    @Inject
    public LogoutRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<Object> getObservable(Void unused) {
        return mApi.logout().toObservable();
    }
}
