/*
 * Passes the list of SHA-1 hex strings straight to the files/exists endpoint and returns its list
 * of server files unchanged, with no filtering or batching of its own.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.whale2.data.files.ServerFile;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Sends SHA-1s; the reply names the contents the server lacks, which are uploaded next.
 */
public class PostFilesExistsRequest extends WhaleRequest<List<String>, List<ServerFile>> {

    @Inject
    public PostFilesExistsRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<List<ServerFile>> getObservable(List<String> sha1Hexes) {
        return mApi.postFilesExists(sha1Hexes);
    }
}
