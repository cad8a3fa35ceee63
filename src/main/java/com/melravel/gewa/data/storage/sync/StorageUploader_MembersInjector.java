/*
 * Assigns the six @Inject fields of StorageUploader from Providers. injectMembers pulls one value
 * from each Provider in a fixed order and passes it to the matching static setter.
 * StorageUploader_Factory.get calls the same setters directly after construction. Each setter
 * writes the field directly, which needs the field to be visible from this class; the @Inject
 * fields are package-private and both classes share a package.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.whale2.requests.GetLatestFileSystemRevisionRequest;
import com.melravel.gewa.whale2.requests.GetStorageFilesRequest;
import com.melravel.gewa.whale2.requests.PostFilesExistsRequest;
import com.melravel.gewa.whale2.requests.PostStorageFilesRequest;
import com.melravel.gewa.whale2.requests.UploadFileRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageUploader_MembersInjector implements MembersInjector<StorageUploader> {
  /**
   * One Provider is held per field to inject, stored once and reused for every injectMembers call.
   */
  private final Provider<StorageDownloader> mStorageDownloaderProvider;

  private final Provider<GetLatestFileSystemRevisionRequest> mGetLatestFileSystemRevisionRequestProvider;

  private final Provider<PostFilesExistsRequest> mPostFilesExistsRequestProvider;

  private final Provider<PostStorageFilesRequest> mPostStorageFilesRequestProvider;

  private final Provider<UploadFileRequest> mUploadFileRequestProvider;

  private final Provider<GetStorageFilesRequest> mGetStorageFilesRequestProvider;

  /**
   * The constructor only stores the Providers; no value is requested until injectMembers runs.
   */
  public StorageUploader_MembersInjector(Provider<StorageDownloader> mStorageDownloaderProvider,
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
   * This static factory returns a new injector each time, holding the given Providers.
   */
  public static MembersInjector<StorageUploader> create(
      Provider<StorageDownloader> mStorageDownloaderProvider,
      Provider<GetLatestFileSystemRevisionRequest> mGetLatestFileSystemRevisionRequestProvider,
      Provider<PostFilesExistsRequest> mPostFilesExistsRequestProvider,
      Provider<PostStorageFilesRequest> mPostStorageFilesRequestProvider,
      Provider<UploadFileRequest> mUploadFileRequestProvider,
      Provider<GetStorageFilesRequest> mGetStorageFilesRequestProvider) {
    return new StorageUploader_MembersInjector(mStorageDownloaderProvider, mGetLatestFileSystemRevisionRequestProvider, mPostFilesExistsRequestProvider, mPostStorageFilesRequestProvider, mUploadFileRequestProvider, mGetStorageFilesRequestProvider);
  }

  /**
   * Every call asks each Provider again, so the instance receives whatever the Providers supply at
   * that moment. Any value already in a field is overwritten.
   */
  @Override
  public void injectMembers(StorageUploader instance) {
    injectMStorageDownloader(instance, mStorageDownloaderProvider.get());
    injectMGetLatestFileSystemRevisionRequest(instance, mGetLatestFileSystemRevisionRequestProvider.get());
    injectMPostFilesExistsRequest(instance, mPostFilesExistsRequestProvider.get());
    injectMPostStorageFilesRequest(instance, mPostStorageFilesRequestProvider.get());
    injectMUploadFileRequest(instance, mUploadFileRequestProvider.get());
    injectMGetStorageFilesRequest(instance, mGetStorageFilesRequestProvider.get());
  }

  /**
   * Each setter assigns the value as given, with no null check, so a null from a Provider leaves
   * that field null.
   */
  public static void injectMStorageDownloader(StorageUploader instance,
      StorageDownloader mStorageDownloader) {
    instance.mStorageDownloader = mStorageDownloader;
  }

  /**
   * StorageUploader's constructor reads its errors handler from this request, so this field must
   * be set before that read.
   */
  public static void injectMGetLatestFileSystemRevisionRequest(StorageUploader instance,
      GetLatestFileSystemRevisionRequest mGetLatestFileSystemRevisionRequest) {
    instance.mGetLatestFileSystemRevisionRequest = mGetLatestFileSystemRevisionRequest;
  }

  public static void injectMPostFilesExistsRequest(StorageUploader instance,
      PostFilesExistsRequest mPostFilesExistsRequest) {
    instance.mPostFilesExistsRequest = mPostFilesExistsRequest;
  }

  public static void injectMPostStorageFilesRequest(StorageUploader instance,
      PostStorageFilesRequest mPostStorageFilesRequest) {
    instance.mPostStorageFilesRequest = mPostStorageFilesRequest;
  }

  public static void injectMUploadFileRequest(StorageUploader instance,
      UploadFileRequest mUploadFileRequest) {
    instance.mUploadFileRequest = mUploadFileRequest;
  }

  /**
   * This field is assigned here, although the StorageUploader code does not read it.
   */
  public static void injectMGetStorageFilesRequest(StorageUploader instance,
      GetStorageFilesRequest mGetStorageFilesRequest) {
    instance.mGetStorageFilesRequest = mGetStorageFilesRequest;
  }
}
