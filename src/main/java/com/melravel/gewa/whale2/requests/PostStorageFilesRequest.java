/*
 * Sends storage rows to the storage endpoint together with the revision saved in preferences, and
 * returns the server's list as it comes.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Posts storage rows at the revision last read from the server; the reply holds them as stored.
 */
public class PostStorageFilesRequest extends WhaleRequest<List<StorageFile>, List<StorageFile>> {

    @Inject
    public PostStorageFilesRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<StorageFile>> getObservable(List<StorageFile> files) {
        // Unlike items, whose revision comes from the database, this revision is the saved
        // preference, read at each call. A stale value gets a 409 from the server.
        return mApi.postStorageFiles(ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.get(), files);
    }
}
