/*
 * Fetches licence entries with the given token. The HTTP call itself runs on the io scheduler;
 * only delivery moves to the main thread, so subscribers may touch views.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.license.UserLicenseResponse;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The user's licences, delivered on the main thread: the signed-in user's, or with a token given,
 * those of the user that token was just handed to.
 */
public class GetUserLicenseRequest extends WhaleRequest<String, List<UserLicenseResponse>> {

    @Inject
    public GetUserLicenseRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<UserLicenseResponse>> getObservable(String token) {
        // The push service holds this request through WhaleComponent.inject.
        return mApi.getLicenses(token).observeOn(AndroidSchedulers.mainThread());
    }
}
