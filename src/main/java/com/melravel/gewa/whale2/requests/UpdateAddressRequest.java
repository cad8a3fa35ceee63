/*
 * Puts the stored push token under the key address in a one-entry body. getCompletable is the
 * plain form, and getObservable wraps it to fit the WhaleRequest shape.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.Collections;

import javax.inject.Inject;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Sends this device's stored push token to the server as the user's push address.
 */
public class UpdateAddressRequest extends WhaleRequest<Void, Object> {

    @Inject
    public UpdateAddressRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    public Completable getCompletable() {
        // The token is read at call time, so a token saved after this request was built is the one
        // sent.
        return mApi.updateAddress(Collections.singletonMap("address", ConfigSettings.WHALE_PUSH_REG_ID.get()));
    }

    @Override
    public Observable<Object> getObservable(Void unused) {
        return getCompletable().toObservable();
    }
}
