/*
 * Returns items as raw Jackson ObjectNode trees, not bound to a class, so the caller deals with
 * their shape. WhaleComponent builds GewaItemsDownloader on this request.
 */
package com.melravel.gewa.whale2.requests;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The items the server changed after the given revision (0 for all), each with its revision.
 */
public class GetItemsRequest extends WhaleRequest<Long, List<ObjectNode>> {

    @Inject
    public GetItemsRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<ObjectNode>> getObservable(Long fromRevision) {
        // Unlike the download requests, this returns Retrofit's observable as it is.
        return mApi.getItems(fromRevision);
    }
}
