/*
 * Lists StorageFile rows from the server after a revision, parsed by Jackson. StorageDownloader is
 * built on it, and StorageUploader is given one too.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The storage rows the server changed after the given revision (0 for all), oldest first.
 */
public class GetStorageFilesRequest extends WhaleRequest<Long, List<StorageFile>> {

    @Inject
    public GetStorageFilesRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<StorageFile>> getObservable(Long fromRevision) {
        // The Long is handed to WhaleApi unchanged, and Retrofit's observable is returned as it
        // is.
        return mApi.getStorageFiles(fromRevision);
    }
}
