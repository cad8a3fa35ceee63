/*
 * Builds a multipart upload from a map holding the file's path, SHA-1 and content type, sends it,
 * and fails the observable when the server's status is not successful.
 */
package com.melravel.gewa.whale2.requests;

import com.melravel.gewa.data.storage.sync.WhaleStorageSyncClient;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Uploads one file's content, given its "path", "sha1" and "content_type".
 */
public class UploadFileRequest extends WhaleRequest<Map<String, String>, Response<ResponseBody>> {

    @Inject
    public UploadFileRequest(WhaleApi api, ErrorsHandler errorsHandler) {
        super(api, errorsHandler);
    }

    @Override
    public Observable<Response<ResponseBody>> getObservable(Map<String, String> file) {
        // The map's path names the local file whose bytes are sent. Only its last name, not the
        // whole path, becomes the part's file name.
        final File content = new File(file.get(WhaleStorageSyncClient.PATH));
        final MediaType type = MediaType.parse(file.get(WhaleStorageSyncClient.CONTENT_TYPE));
        final MultipartBody.Part part = MultipartBody.Part.createFormData("file", content.getName(),
                RequestBody.create(type, content));
        // The SHA-1 and the content type go as separate form parts next to the file. The raw
        // response passes through failUnlessSuccessful, so a 4xx or 5xx status reaches onError.
        return failUnlessSuccessful(mApi.uploadFile(part, RequestBody.create(MultipartBody.FORM, file.get(WhaleStorageSyncClient.SHA1)),
                RequestBody.create(MultipartBody.FORM, file.get(WhaleStorageSyncClient.CONTENT_TYPE))));
    }
}
