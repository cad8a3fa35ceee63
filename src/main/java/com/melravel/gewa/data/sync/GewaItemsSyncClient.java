/*
 * Makes the items one sync client whose run is two stages in a row: the downloader's observable,
 * then the uploader's, each shaped into sync client info by its transformer. The upload is only
 * subscribed after the download completes. A conflict error restarts both stages once.
 */
package com.melravel.gewa.data.sync;

import com.melravel.gewa.whale2.exceptions.ErrorsHandler;
import com.melravel.gewa.whale2.sync.GewaItemsDownloader;
import com.melravel.gewa.whale2.sync.GewaItemsUploader;
import com.melravel.gewa.whale2.sync.SchedulersTransformer;
import com.melravel.gewa.whale2.sync.SyncClientItem;
import com.melravel.gewa.whale2.sync.WhaleResultTransformer;
import com.melravel.gewa.whale2.sync.WhaleSyncStatus;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Syncs the items (the ECS data) in two stages: the server's changes down, then the items
 * modified here up. A conflict (another device posted in between) runs both once more.
 */
public class GewaItemsSyncClient extends SyncClientItem {
    /**
     * The collection key passed to SyncClientItem.
     */
    public static final String ITEMS_COLLECTION_KEY = "ecsdata";
    @Inject
    GewaItemsUploader mGewaItemsUploader;
    @Inject
    GewaItemsDownloader mGewaItemsDownloader;

    @Inject
    public GewaItemsSyncClient() {
        super(ITEMS_COLLECTION_KEY);
    }

    /**
     * After the storage, so the sounds the items name are there.
     */
    @Override
    public float syncOrder() {
        return 2f;
    }

    @Override
    public Observable<WhaleSyncStatus.WhaleSyncClientInfo> getSyncObservable() {
        return Observable.concat(
                mGewaItemsDownloader.getObservable().compose(WhaleResultTransformer.createDownloadTransformer(this)),
                mGewaItemsUploader.getObservable().compose(WhaleResultTransformer.createUploadTransformer(this)))
                .retry(1, ErrorsHandler::isConflictError)
                .compose(new SchedulersTransformer<>());
    }
}
