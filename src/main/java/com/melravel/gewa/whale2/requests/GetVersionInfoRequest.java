/*
 * Fetches the version info with no parameter. The observable is the API call's own, unchanged, and
 * its VersionInfo is what UpdateHelper.checkIfValidApkExist checks the cached APK against.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The newest version of the app the server offers.
 */
public class GetVersionInfoRequest extends WhaleRequest<Void, VersionInfo> {

    @Inject
    public GetVersionInfoRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<VersionInfo> getObservable(Void unused) {
        return mApi.getVersionInfo();
    }
}
