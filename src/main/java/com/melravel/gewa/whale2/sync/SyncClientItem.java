/*
 * Serves as the base of each sync client. It holds the collection id that keys the client in
 * WhaleSynchronizer and names it in every status report; subclasses supply the order and the chain
 * of stages.
 */
package com.melravel.gewa.whale2.sync;

import io.reactivex.Observable;

/**
 * One collection of the user's data that the sync service brings in line with the server.
 */
public abstract class SyncClientItem {
    private final String mCollectionId;

    protected SyncClientItem(String collectionId) {
        mCollectionId = collectionId;
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    /**
     * Clients run one after another, the lowest first.
     */
    public abstract float syncOrder();

    /**
     * Syncs the collection when subscribed, emitting each stage done.
     */
    public abstract Observable<WhaleSyncStatus.WhaleSyncClientInfo> getSyncObservable();
}
