/*
 * Sends the given items to the items endpoint together with the database's current revision, and
 * returns the server's list as it comes.
 */
package com.melravel.gewa.whale2.requests;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Posts items at the newest revision the device has; the reply holds them as stored.
 */
public class PostItemsRequest extends WhaleRequest<List<ObjectNode>, List<ObjectNode>> {

    @Inject
    public PostItemsRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<ObjectNode>> getObservable(List<ObjectNode> items) {
        // The revision is read from the database at each getObservable call, not when the request
        // is built, so it reflects downloads saved just before.
        return mApi.postItems(GewaDatabase.Companion.getInstance().itemsDao().revision(), items);
    }
}
