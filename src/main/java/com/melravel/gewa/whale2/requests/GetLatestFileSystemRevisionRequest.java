/*
 * Asks the server for its current file-system revision. StorageUploader is given one of these, and
 * AsyncWhaleStatus calls it with an empty string only to see whether the server answers.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.files.Revision;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The server's latest file-system revision; the path argument is not used.
 */
public class GetLatestFileSystemRevisionRequest extends WhaleRequest<String, Revision> {

    @Inject
    public GetLatestFileSystemRevisionRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<Revision> getObservable(String path) {
        return mApi.getLatestFileSystemRevision();
    }
}
