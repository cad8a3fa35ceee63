/*
 * Builds GewaItemsSyncClient instances for Dagger: each get() calls the no-argument constructor
 * and then sets the uploader and downloader fields through the static helpers of
 * GewaItemsSyncClient_MembersInjector. The client thus receives its collaborators by field
 * injection rather than as constructor arguments.
 */
package com.melravel.gewa.data.sync;

import com.melravel.gewa.whale2.sync.GewaItemsDownloader;
import com.melravel.gewa.whale2.sync.GewaItemsUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GewaItemsSyncClient_Factory implements Factory<GewaItemsSyncClient> {
  private final Provider<GewaItemsUploader> mGewaItemsUploaderProvider;

  private final Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider;

  public GewaItemsSyncClient_Factory(Provider<GewaItemsUploader> mGewaItemsUploaderProvider,
      Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider) {
    this.mGewaItemsUploaderProvider = mGewaItemsUploaderProvider;
    this.mGewaItemsDownloaderProvider = mGewaItemsDownloaderProvider;
  }

  @Override
  public GewaItemsSyncClient get() {
    // The new client has both fields null until the two inject calls below run.
    GewaItemsSyncClient instance = newInstance();
    GewaItemsSyncClient_MembersInjector.injectMGewaItemsUploader(instance, mGewaItemsUploaderProvider.get());
    GewaItemsSyncClient_MembersInjector.injectMGewaItemsDownloader(instance, mGewaItemsDownloaderProvider.get());
    return instance;
  }

  public static GewaItemsSyncClient_Factory create(
      Provider<GewaItemsUploader> mGewaItemsUploaderProvider,
      Provider<GewaItemsDownloader> mGewaItemsDownloaderProvider) {
    return new GewaItemsSyncClient_Factory(mGewaItemsUploaderProvider, mGewaItemsDownloaderProvider);
  }

  /**
   * Returns an uninjected client; get() adds the fields afterwards.
   */
  public static GewaItemsSyncClient newInstance() {
    return new GewaItemsSyncClient();
  }
}
