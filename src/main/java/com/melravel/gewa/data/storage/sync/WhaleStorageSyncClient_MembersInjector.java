/*
 * Fills the mStorageUploader and mFilesDownloader fields of an existing WhaleStorageSyncClient
 * from two Providers, as a Dagger MembersInjector. The static per-field methods let other code set
 * one field without building an injector.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.whale2.sync.FilesDownloader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhaleStorageSyncClient_MembersInjector implements MembersInjector<WhaleStorageSyncClient> {
  private final Provider<StorageUploader> mStorageUploaderProvider;

  private final Provider<FilesDownloader> mFilesDownloaderProvider;

  public WhaleStorageSyncClient_MembersInjector(Provider<StorageUploader> mStorageUploaderProvider,
      Provider<FilesDownloader> mFilesDownloaderProvider) {
    this.mStorageUploaderProvider = mStorageUploaderProvider;
    this.mFilesDownloaderProvider = mFilesDownloaderProvider;
  }

  public static MembersInjector<WhaleStorageSyncClient> create(
      Provider<StorageUploader> mStorageUploaderProvider,
      Provider<FilesDownloader> mFilesDownloaderProvider) {
    return new WhaleStorageSyncClient_MembersInjector(mStorageUploaderProvider, mFilesDownloaderProvider);
  }

  @Override
  public void injectMembers(WhaleStorageSyncClient instance) {
    // Both providers are asked for values on every call, uploader first; the fields are set one at
    // a time, so if the downloader provider throws, the uploader is already assigned.
    injectMStorageUploader(instance, mStorageUploaderProvider.get());
    injectMFilesDownloader(instance, mFilesDownloaderProvider.get());
  }

  /**
   * Writes straight to the package-visible field, which is why this class must stay in the
   * client's package.
   */
  public static void injectMStorageUploader(WhaleStorageSyncClient instance,
      StorageUploader mStorageUploader) {
    instance.mStorageUploader = mStorageUploader;
  }

  public static void injectMFilesDownloader(WhaleStorageSyncClient instance,
      FilesDownloader mFilesDownloader) {
    instance.mFilesDownloader = mFilesDownloader;
  }
}
