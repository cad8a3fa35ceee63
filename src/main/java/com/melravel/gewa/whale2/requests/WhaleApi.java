/*
 * Declares the backend's endpoints for Retrofit: sign-in and sign-out, licences, the push address,
 * a file store addressed by SHA-1, the storage and items collections with their revisions, and the
 * app update. Collections are read from a revision and posted at one. File contents are checked
 * with files/exists before upload, and downloaded by their SHA-1. Where the return type is a raw
 * Response, the body is a stream or the caller must read the status itself.
 */
package com.melravel.gewa.whale2.requests;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melravel.gewa.whale2.data.files.Revision;
import com.melravel.gewa.whale2.data.files.ServerFile;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.data.license.UserLicenseResponse;
import com.melravel.gewa.whale2.data.login.Credentials;
import com.melravel.gewa.whale2.data.update.VersionInfo;
import com.melravel.gewa.whale2.interceptor.AuthTokenInterceptor;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's HTTP interface. Every call but login carries the user's token (AuthTokenInterceptor).
 */
public interface WhaleApi {

    @POST("auth/login")
    Observable<Credentials> login(@Body Credentials credentials);

    @POST("auth/logout")
    Completable logout();

    /**
     * The token header is given here as an argument, not only through the interceptor's stored
     * token.
     */
    @GET("licenses")
    Observable<List<UserLicenseResponse>> getLicenses(@Header(AuthTokenInterceptor.HEADER) String token);

    @PUT("clients/address")
    Completable updateAddress(@Body Map<String, String> address);

    @GET("files/revision")
    Observable<Revision> getLatestFileSystemRevision();

    /**
     * Answers with the contents the server still lacks.
     */
    @POST("files/exists")
    Observable<List<ServerFile>> postFilesExists(@Body List<String> sha1Hexes);

    /**
     * Sends three parts: the file under its form name, its SHA-1 and its content type. A failed
     * status is not turned into an error here; WhaleRequest.failUnlessSuccessful does that.
     */
    @Multipart
    @POST("files")
    Observable<Response<ResponseBody>> uploadFile(@Part MultipartBody.Part file, @Part("sha1") RequestBody sha1Hex,
                                                  @Part("content_type") RequestBody contentType);

    /**
     * Streaming keeps Retrofit from buffering the whole body in memory, so a large content is read
     * from the stream as it arrives.
     */
    @Streaming
    @GET("files/{sha1}")
    Observable<Response<ResponseBody>> downloadFile(@Path("sha1") String sha1Hex);

    /**
     * Returns the rows changed after fromRevision; FilesDownloader reads them through the storage
     * downloader.
     */
    @GET("storage")
    Observable<List<StorageFile>> getStorageFiles(@Query("revision") long fromRevision);

    /**
     * 409 when the revision is older than the server's.
     */
    @POST("storage")
    Observable<List<StorageFile>> postStorageFiles(@Query("revision") long revision, @Body List<StorageFile> files);

    @GET("items")
    Observable<List<ObjectNode>> getItems(@Query("revision") long fromRevision);

    /**
     * 409 when the revision is older than the server's.
     */
    @POST("items")
    Observable<List<ObjectNode>> postItems(@Query("revision") long revision, @Body List<ObjectNode> items);

    @GET("version")
    Observable<VersionInfo> getVersionInfo();

    /**
     * Takes a full or relative URL instead of a fixed path, and is streamed like file downloads.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadApk(@Url String filePath);
}
