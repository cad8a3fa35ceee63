/*
 * Posts the credentials to the login endpoint and gives subscribers only the token string from the
 * reply.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.login.Credentials;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Signs a user in; the reply carries the access token.
 */
public class LoginRequest extends WhaleRequest<Credentials, String> {

    @Inject
    public LoginRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<String> getObservable(Credentials credentials) {
        // The reply is parsed into the Credentials type, and every other field of it is dropped
        // here.
        return mApi.login(credentials).map(reply -> reply.token);
    }
}
