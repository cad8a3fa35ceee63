/*
 * Builds StorageUploader instances for Dagger. get() calls the no-argument constructor and then
 * assigns each of the six @Inject fields from its Provider through
 * StorageUploader_MembersInjector's static setters. Because the constructor already calls the
 * component's inject on itself, these fields are assigned during construction and then assigned
 * again here.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.whale2.requests.GetLatestFileSystemRevisionRequest;
import com.melravel.gewa.whale2.requests.GetStorageFilesRequest;
import com.melravel.gewa.whale2.requests.PostFilesExistsRequest;
import com.melravel.gewa.whale2.requests.PostStorageFilesRequest;
import com.melravel.gewa.whale2.requests.UploadFileRequest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageUploader_Factory implements Factory<StorageUploader> {
  /**
   * One Provider is held per injected field of StorageUploader, in the same order as the fields.
   */
  private final Provider<StorageDownloader> mStorageDownloaderProvider;

  private final Provider<GetLatestFileSystemRevisionRequest> mGetLatestFileSystemRevisionRequestProvider;

  private final Provider<PostFilesExistsRequest> mPostFilesExistsRequestProvider;

  private final Provider<PostStorageFilesRequest> mPostStorageFilesRequestProvider;

  private final Provider<UploadFileRequest> mUploadFileRequestProvider;

  private final Provider<GetStorageFilesRequest> mGetStorageFilesRequestProvider;

  public StorageUploader_Factory(Provider<StorageDownloader> mStorageDownloaderProvider,
      Provider<GetLatestFileSystemRevisionRequest> mGetLatestFileSystemRevisionRequestProvider,
      Provider<PostFilesExistsRequest> mPostFilesExistsRequestProvider,
      Provider<PostStorageFilesRequest> mPostStorageFilesRequestProvider,
      Provider<UploadFileRequest> mUploadFileRequestProvider,
      Provider<GetStorageFilesRequest> mGetStorageFilesRequestProvider) {
    this.mStorageDownloaderProvider = mStorageDownloaderProvider;
    this.mGetLatestFileSystemRevisionRequestProvider = mGetLatestFileSystemRevisionRequestProvider;
    this.mPostFilesExistsRequestProvider = mPostFilesExistsRequestProvider;
    this.mPostStorageFilesRequestProvider = mPostStorageFilesRequestProvider;
    this.mUploadFileRequestProvider = mUploadFileRequestProvider;
    this.mGetStorageFilesRequestProvider = mGetStorageFilesRequestProvider;
  }

  /**
   * Each call builds a new instance and asks every Provider for a value, so a Provider's scoping
   * decides whether dependencies are shared between instances.
   */
  @Override
  public StorageUploader get() {
    StorageUploader instance = newInstance();
    StorageUploader_MembersInjector.injectMStorageDownloader(instance, mStorageDownloaderProvider.get());
    StorageUploader_MembersInjector.injectMGetLatestFileSystemRevisionRequest(instance, mGetLatestFileSystemRevisionRequestProvider.get());
    StorageUploader_MembersInjector.injectMPostFilesExistsRequest(instance, mPostFilesExistsRequestProvider.get());
    StorageUploader_MembersInjector.injectMPostStorageFilesRequest(instance, mPostStorageFilesRequestProvider.get());
    StorageUploader_MembersInjector.injectMUploadFileRequest(instance, mUploadFileRequestProvider.get());
    StorageUploader_MembersInjector.injectMGetStorageFilesRequest(instance, mGetStorageFilesRequestProvider.get());
    return instance;
  }

  /**
   * This static entry point only wraps the six Providers; no dependency is requested until get()
   * is called.
   */
  public static StorageUploader_Factory create(
      Provider<StorageDownloader> mStorageDownloaderProvider,
      Provider<GetLatestFileSystemRevisionRequest> mGetLatestFileSystemRevisionRequestProvider,
      Provider<PostFilesExistsRequest> mPostFilesExistsRequestProvider,
      Provider<PostStorageFilesRequest> mPostStorageFilesRequestProvider,
      Provider<UploadFileRequest> mUploadFileRequestProvider,
      Provider<GetStorageFilesRequest> mGetStorageFilesRequestProvider) {
    return new StorageUploader_Factory(mStorageDownloaderProvider, mGetLatestFileSystemRevisionRequestProvider, mPostFilesExistsRequestProvider, mPostStorageFilesRequestProvider, mUploadFileRequestProvider, mGetStorageFilesRequestProvider);
  }

  /**
   * This is a plain constructor call, so the constructor's own component injection still runs.
   */
  public static StorageUploader newInstance() {
    return new StorageUploader();
  }
}
