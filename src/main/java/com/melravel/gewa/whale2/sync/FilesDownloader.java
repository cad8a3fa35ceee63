/*
 * Wraps the storage downloader so that the saved revision is read when the observable is
 * subscribed, not when getObservable is called. Each subscription makes a fresh read from the
 * server.
 */
package com.melravel.gewa.whale2.sync;

import com.melravel.gewa.data.storage.sync.StorageDownloader;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.data.files.StorageFile;

import io.reactivex.Observable;

import java.util.List;

/**
 * The download stage of the storage sync: the server's rows changed after the saved file-system
 * revision, read when subscribed.
 */
public class FilesDownloader {
    private final StorageDownloader mStorageDownloader;

    public FilesDownloader(StorageDownloader storageDownloader) {
        mStorageDownloader = storageDownloader;
    }

    public Observable<List<StorageFile>> getObservable() {
        // Because of defer, a revision saved before subscription, by an earlier step, is the one
        // used.
        return Observable.defer(() ->
                mStorageDownloader.getAndSaveFromServer(ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.get()));
    }
}
