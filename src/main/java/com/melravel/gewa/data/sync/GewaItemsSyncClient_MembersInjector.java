/*
 * Sets the mGewaItemsUploader and mGewaItemsDownloader fields of an existing GewaItemsSyncClient
 * from two Providers, as a Dagger MembersInjector. The static per-field methods are also called by
 * GewaItemsSyncClient_Factory right after it constructs a client, so both paths assign the fields
 * the same way.
 */
package com.melravel.gewa.data.sync;

import com.melravel.gewa.whale2.sync.GewaItemsDownloader;
import com.melravel.gewa.whale2.sync.GewaItemsUploader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GewaItemsSyncClient_MembersInjector implements MembersInjector<GewaItemsSyncClient> {
  private final Provider<GewaItemsUploader> mGewaItemsUploaderProvider;

  private final Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider;

  public GewaItemsSyncClient_MembersInjector(
      Provider<GewaItemsUploader> mGewaItemsUploaderProvider,
      Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider) {
    this.mGewaItemsUploaderProvider = mGewaItemsUploaderProvider;
    this.mGewaItemsDownloaderProvider = mGewaItemsDownloaderProvider;
  }

  public static MembersInjector<GewaItemsSyncClient> create(
      Provider<GewaItemsUploader> mGewaItemsUploaderProvider,
      Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider) {
    return new GewaItemsSyncClient_MembersInjector(mGewaItemsUploaderProvider, mGewaItemsDownloaderProvider);
  }

  @Override
  public void injectMembers(GewaItemsSyncClient instance) {
    // The uploader is set before the downloader; whether each get() returns a new or a shared
    // object depends on how the provider is bound.
    injectMGewaItemsUploader(instance, mGewaItemsUploaderProvider.get());
    injectMGewaItemsDownloader(instance, mGewaItemsDownloaderProvider.get());
  }

  /**
   * Overwrites any value already in the field, so injecting twice replaces the first
   * collaborators.
   */
  public static void injectMGewaItemsUploader(GewaItemsSyncClient instance,
      GewaItemsUploader mGewaItemsUploader) {
    instance.mGewaItemsUploader = mGewaItemsUploader;
  }

  public static void injectMGewaItemsDownloader(GewaItemsSyncClient instance,
      GewaItemsDownloader mGewaItemsDownloader) {
    instance.mGewaItemsDownloader = mGewaItemsDownloader;
  }
}
