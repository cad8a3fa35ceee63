/*
 * Collects the unsynced items when subscribed and posts them. It then hands both the sent list and
 * the stored list to the DAO so that it can mark them synced.
 */
package com.melravel.gewa.whale2.sync;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.items.ItemsDao;
import com.melravel.gewa.whale2.requests.PostItemsRequest;

import io.reactivex.Observable;

import java.util.List;

/**
 * The upload stage of the items sync: the items modified on the device, if any, posted in one
 * request and then marked synced; read when subscribed.
 */
public class GewaItemsUploader {
    private final PostItemsRequest mPostItemsRequest;
    private final ItemsDao mItemsDao = GewaDatabase.Companion.getInstance().itemsDao();

    public GewaItemsUploader(PostItemsRequest postItemsRequest) {
        mPostItemsRequest = postItemsRequest;
    }

    public Observable<List<ObjectNode>> getObservable() {
        return Observable.defer(() -> {
            // Read inside defer, so items changed after getObservable but before subscription are
            // included.
            final List<ObjectNode> unsynced = mItemsDao.unsynced();
            // When nothing has changed there is no network call: the empty observable just
            // completes with no item.
            return unsynced.isEmpty() ? Observable.<List<ObjectNode>>empty()
                    : mPostItemsRequest.getObservable(unsynced).doOnNext(stored -> mItemsDao.markSynced(unsynced, stored));
        });
    }
}
