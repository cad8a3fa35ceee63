package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.license.UserLicenseResponse;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The signed-in user's licences, delivered on the main thread.
 */
public class GetUserLicenseRequest extends WhaleRequest<Void, List<UserLicenseResponse>> {

    @Inject
    public GetUserLicenseRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<UserLicenseResponse>> getObservable(Void unused) {
        return mApi.getLicenses().observeOn(AndroidSchedulers.mainThread());
    }
}
