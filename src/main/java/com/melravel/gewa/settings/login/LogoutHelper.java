/*
 * Sends the logout request and reports its outcome to a listener on the main thread: completion, a
 * server error parsed into BaseError, or any other failure as given.
 */
package com.melravel.gewa.settings.login;

import com.melravel.gewa.App;
import com.melravel.gewa.whale2.exceptions.BaseError;
import com.melravel.gewa.whale2.requests.LogoutRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.HttpException;

/**
 * Signs the user out on the server and tells the listener how it went, on the main thread.
 */
public class LogoutHelper {

    private final LogoutHelperListener mListener;

    public LogoutHelper(LogoutHelperListener listener) {
        mListener = listener;
    }

    public void startLogout() {
        final LogoutRequest request = App.getWhaleComponent().logoutRequest();
        // ignoreElements keeps only completion or error, so any emitted values are dropped. An
        // HTTP error status is parsed by the same request's error handler; network and other
        // failures go to the Throwable overload.
        request.getObservable(null).ignoreElements().observeOn(AndroidSchedulers.mainThread())
                .subscribe(mListener::logoutComplete, e -> {
                    if (e instanceof HttpException) {
                        mListener.logoutFailed(request.getErrorsHandler().parseError(((HttpException) e).response()));
                    } else {
                        mListener.logoutFailed(e);
                    }
                });
    }

    public interface LogoutHelperListener {
        void logoutComplete();

        void logoutFailed(BaseError error);

        void logoutFailed(Throwable error);
    }
}
