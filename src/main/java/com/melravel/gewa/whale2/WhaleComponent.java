/*
 * Builds the backend client once and then serves new objects on demand. The constructor wires one
 * OkHttp client and one Retrofit. Every factory method returns a fresh request that holds the
 * shared WhaleApi proxy and a new ErrorsHandler; nothing is cached. Higher-level objects are
 * composed from these methods: a storage downloader from a storage-files request, a files
 * downloader from a storage downloader, and the items sync client from uploader and downloader
 * providers. The inject methods fill the fields of objects created elsewhere, each with freshly
 * built requests.
 */
package com.melravel.gewa.whale2;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melravel.gewa.data.storage.sync.StorageDownloader;
import com.melravel.gewa.data.storage.sync.StorageUploader;
import com.melravel.gewa.data.storage.sync.StorageUploader_Factory;
import com.melravel.gewa.data.storage.sync.StorageUploader_MembersInjector;
import com.melravel.gewa.data.storage.sync.WhaleFileJob;
import com.melravel.gewa.data.storage.sync.WhaleFileJob_MembersInjector;
import com.melravel.gewa.data.storage.sync.WhaleStorageSyncClient;
import com.melravel.gewa.data.storage.sync.WhaleStorageSyncClient_MembersInjector;
import com.melravel.gewa.data.sync.GewaItemsSyncClient;
import com.melravel.gewa.data.sync.GewaItemsSyncClient_Factory;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler_Factory;
import com.melravel.gewa.whale2.interceptor.AuthTokenInterceptor;
import com.melravel.gewa.whale2.interceptor.ChangeableBaseUrlInterceptor;
import com.melravel.gewa.whale2.interceptor.InternetStatusInterceptor;
import com.melravel.gewa.whale2.push.PushMessagingService;
import com.melravel.gewa.whale2.push.PushMessagingService_MembersInjector;
import com.melravel.gewa.whale2.requests.DownloadApkRequest;
import com.melravel.gewa.whale2.requests.DownloadFileRequest;
import com.melravel.gewa.whale2.requests.GetItemsRequest;
import com.melravel.gewa.whale2.requests.GetLatestFileSystemRevisionRequest;
import com.melravel.gewa.whale2.requests.GetStorageFilesRequest;
import com.melravel.gewa.whale2.requests.GetUserLicenseRequest;
import com.melravel.gewa.whale2.requests.GetVersionInfoRequest;
import com.melravel.gewa.whale2.requests.LoginRequest;
import com.melravel.gewa.whale2.requests.LogoutRequest;
import com.melravel.gewa.whale2.requests.PostFilesExistsRequest;
import com.melravel.gewa.whale2.requests.PostItemsRequest;
import com.melravel.gewa.whale2.requests.PostStorageFilesRequest;
import com.melravel.gewa.whale2.requests.UpdateAddressRequest;
import com.melravel.gewa.whale2.requests.UploadFileRequest;
import com.melravel.gewa.whale2.requests.WhaleApi;
import com.melravel.gewa.whale2.sync.FilesDownloader;
import com.melravel.gewa.whale2.sync.GewaItemsDownloader;
import com.melravel.gewa.whale2.sync.GewaItemsUploader;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The backend component, written by hand in place of a generated Dagger component: one Retrofit
 * (Jackson, RxJava2 on io) over one OkHttp client with the offline, server and token
 * interceptors; it creates the requests and injects the classes that ask for them through their
 * Dagger members injectors.
 */
public class WhaleComponent {

    /**
     * Kept so that errorsHandler can hand the same Retrofit to every ErrorsHandler.
     */
    private final Retrofit mRetrofit;
    /**
     * The single proxy created from WhaleApi, shared by all requests.
     */
    private final WhaleApi mApi;

    public WhaleComponent() {
        // OkHttp runs application interceptors in the order they were added, each handing the
        // request on through chain.proceed. So the token header is added after the base-URL
        // interceptor has run, and only if the first two pass the request on.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new InternetStatusInterceptor())
                .addInterceptor(new ChangeableBaseUrlInterceptor())
                .addInterceptor(new AuthTokenInterceptor())
                .build();
        // Unknown JSON fields are ignored for every type, not only the types marked with
        // @JsonIgnoreProperties.
        final ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The host is replaced on every call by ChangeableBaseUrlInterceptor.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        // The call adapter subscribes on Schedulers.io(), so every request's network work runs off
        // the main thread, and callers must observe on the main thread before touching views.
        // Retrofit also needs the placeholder base URL to end in a slash.
        mApi = mRetrofit.create(WhaleApi.class);
    }

    /**
     * Makes a new handler on each call, all sharing the one Retrofit.
     */
    public ErrorsHandler errorsHandler() {
        return ErrorsHandler_Factory.newInstance(mRetrofit);
    }

    /**
     * Like every factory below it, builds a new request on each call. AsyncWhaleStatus uses this
     * one as its reachability probe.
     */
    public GetLatestFileSystemRevisionRequest getLatestFileSystemRevisionRequest() {
        return new GetLatestFileSystemRevisionRequest(mApi, errorsHandler());
    }

    public GetStorageFilesRequest getStorageFilesRequest() {
        return new GetStorageFilesRequest(mApi, errorsHandler());
    }

    public PostFilesExistsRequest postFilesExistsRequest() {
        return new PostFilesExistsRequest(mApi, errorsHandler());
    }

    public PostStorageFilesRequest postStorageFilesRequest() {
        return new PostStorageFilesRequest(mApi, errorsHandler());
    }

    public GetItemsRequest getItemsRequest() {
        return new GetItemsRequest(mApi, errorsHandler());
    }

    public PostItemsRequest postItemsRequest() {
        return new PostItemsRequest(mApi, errorsHandler());
    }

    public UploadFileRequest uploadFileRequest() {
        return new UploadFileRequest(mApi, errorsHandler());
    }

    public DownloadFileRequest downloadFileRequest() {
        return new DownloadFileRequest(mApi, errorsHandler());
    }

    public GetUserLicenseRequest getUserLicenseRequest() {
        return new GetUserLicenseRequest(mApi, errorsHandler());
    }

    public GetVersionInfoRequest getVersionInfoRequest() {
        return new GetVersionInfoRequest(mApi, errorsHandler());
    }

    public DownloadApkRequest downloadApkRequest() {
        return new DownloadApkRequest(mApi, errorsHandler());
    }

    public UpdateAddressRequest updateAddressRequest() {
        return new UpdateAddressRequest(mApi, errorsHandler());
    }

    /**
     * Sign-in and sign-out go through the same interceptors as every other request, so the token
     * header is sent whenever a token is stored.
     */
    public LoginRequest loginRequest() {
        return new LoginRequest(mApi, errorsHandler());
    }

    public LogoutRequest logoutRequest() {
        return new LogoutRequest(mApi, errorsHandler());
    }

    /**
     * Built on a fresh storage-files request each time.
     */
    public StorageDownloader storageDownloader() {
        return new StorageDownloader(getStorageFilesRequest());
    }

    /**
     * Wraps a new StorageDownloader, so it never shares one with the uploader.
     */
    public FilesDownloader filesDownloader() {
        return new FilesDownloader(storageDownloader());
    }

    public StorageUploader storageUploader() {
        // The uploader's constructor injects itself (inject below).
        return StorageUploader_Factory.newInstance();
    }

    /**
     * GewaItemsSyncClient_Factory takes two providers. Each lambda builds a new uploader or
     * downloader, around a new request, whenever its provider is asked, and get() creates one
     * client from them.
     */
    public GewaItemsSyncClient gewaItemsSyncClient() {
        return GewaItemsSyncClient_Factory.create(
                () -> new GewaItemsUploader(postItemsRequest()),
                () -> new GewaItemsDownloader(getItemsRequest())).get();
    }

    /**
     * Gives the uploader six freshly built requests, including its own storage downloader.
     */
    public void inject(StorageUploader uploader) {
        StorageUploader_MembersInjector.injectMStorageDownloader(uploader, storageDownloader());
        StorageUploader_MembersInjector.injectMGetLatestFileSystemRevisionRequest(uploader, getLatestFileSystemRevisionRequest());
        StorageUploader_MembersInjector.injectMPostFilesExistsRequest(uploader, postFilesExistsRequest());
        StorageUploader_MembersInjector.injectMPostStorageFilesRequest(uploader, postStorageFilesRequest());
        StorageUploader_MembersInjector.injectMUploadFileRequest(uploader, uploadFileRequest());
        StorageUploader_MembersInjector.injectMGetStorageFilesRequest(uploader, getStorageFilesRequest());
    }

    /**
     * A job receives only the request that fetches contents by SHA-1.
     */
    public void inject(WhaleFileJob job) {
        WhaleFileJob_MembersInjector.injectMDownloadFileRequest(job, downloadFileRequest());
    }

    /**
     * The client gets a new uploader and a new files downloader, so each client has its own pair.
     */
    public void inject(WhaleStorageSyncClient client) {
        WhaleStorageSyncClient_MembersInjector.injectMStorageUploader(client, storageUploader());
        WhaleStorageSyncClient_MembersInjector.injectMFilesDownloader(client, filesDownloader());
    }

    /**
     * The push service gets the license request and the address-update request.
     */
    public void inject(PushMessagingService service) {
        PushMessagingService_MembersInjector.injectMGetUserLicenseRequest(service, getUserLicenseRequest());
        PushMessagingService_MembersInjector.injectMUpdateAddressRequest(service, updateAddressRequest());
    }
}
