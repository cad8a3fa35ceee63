/*
 * Downloads the server's storage rows changed since a revision and stores each batch in three
 * steps. First each row's WhaleFileJob checks and stores its file, one job after another. Then
 * each row is written to the database through LocalFileHelper. Only then is the newest revision of
 * the batch saved to WHALE_LATEST_FILE_SYSTEM_REVISION.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.requests.GetStorageFilesRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Brings the device in line with the server's storage rows changed after a revision: one
 * WhaleFileJob per row, oldest first, then the rows into the database and the saved file-system
 * revision moved up to the newest row.
 */
public class StorageDownloader {
    private final GetStorageFilesRequest mGetStorageFilesRequest;

    public StorageDownloader(GetStorageFilesRequest getStorageFilesRequest) {
        mGetStorageFilesRequest = getStorageFilesRequest;
    }

    /**
     * Emits the server's rows once, after all of them are on the device.
     */
    public Observable<List<StorageFile>> getAndSaveFromServer(long fromRevision) {
        // concatMap finishes storing one batch before the next is taken, and the batch is emitted
        // only after it is stored.
        return mGetStorageFilesRequest.getObservable(fromRevision)
                .concatMap(files -> storeAll(files, fromRevision).andThen(Observable.just(files)));
    }

    private Completable storeAll(List<StorageFile> files, long fromRevision) {
        final List<WhaleFileJob> jobs = new ArrayList<>();
        // Starting from fromRevision keeps the saved revision for an empty batch; for example,
        // fromRevision 10 with rows at 12 and 11 gives 12.
        long revision = fromRevision;
        for (StorageFile file : files) {
            jobs.add(new WhaleFileJob(file));
            revision = Math.max(revision, file.getRevision());
        }
        // Sorted in WhaleFileJob's own order.
        Collections.sort(jobs);
        final long newestRevision = revision;
        // The revision is saved last, so if any file or row fails, the next run asks again from
        // the old revision.
        return Observable.fromIterable(jobs).concatMapCompletable(WhaleFileJob::checkAndStoreFile)
                .andThen(Observable.fromIterable(files)
                        .concatMapCompletable(file -> new LocalFileHelper(file).storeServerDataInDb()))
                .andThen(Completable.fromAction(() -> ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.set(newestRevision)));
    }
}
