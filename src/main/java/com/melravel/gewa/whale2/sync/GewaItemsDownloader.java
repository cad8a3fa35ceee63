/*
 * Reads the items newer than the database's revision through GetItemsRequest and saves each
 * emitted list into the items table as it arrives.
 */
package com.melravel.gewa.whale2.sync;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.items.ItemsDao;
import com.melravel.gewa.whale2.requests.GetItemsRequest;

import io.reactivex.Observable;

import java.util.List;

/**
 * The download stage of the items sync: the server's items changed after the newest revision
 * the device has, into the database; read when subscribed.
 */
public class GewaItemsDownloader {
    private final GetItemsRequest mGetItemsRequest;
    /**
     * The DAO is taken from the database singleton when the downloader is built.
     */
    private final ItemsDao mItemsDao = GewaDatabase.Companion.getInstance().itemsDao();

    public GewaItemsDownloader(GetItemsRequest getItemsRequest) {
        mGetItemsRequest = getItemsRequest;
    }

    public Observable<List<ObjectNode>> getObservable() {
        // Deferred, so the revision is read at subscription. doOnNext saves the list before any
        // downstream step sees it.
        return Observable.defer(() -> mGetItemsRequest.getObservable(mItemsDao.revision()))
                .doOnNext(mItemsDao::saveFromServer);
    }
}
