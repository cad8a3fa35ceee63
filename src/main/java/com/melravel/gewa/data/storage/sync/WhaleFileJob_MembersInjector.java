/*
 * Copies a DownloadFileRequest taken from a Provider into the package-visible mDownloadFileRequest
 * field of an existing WhaleFileJob, as a Dagger MembersInjector, so that a job built outside the
 * object graph still gets that field filled.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.whale2.requests.DownloadFileRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhaleFileJob_MembersInjector implements MembersInjector<WhaleFileJob> {
  private final Provider<DownloadFileRequest> mDownloadFileRequestProvider;

  public WhaleFileJob_MembersInjector(Provider<DownloadFileRequest> mDownloadFileRequestProvider) {
    this.mDownloadFileRequestProvider = mDownloadFileRequestProvider;
  }

  public static MembersInjector<WhaleFileJob> create(
      Provider<DownloadFileRequest> mDownloadFileRequestProvider) {
    return new WhaleFileJob_MembersInjector(mDownloadFileRequestProvider);
  }

  @Override
  public void injectMembers(WhaleFileJob instance) {
    // The provider is asked on every call, so each injected job gets whatever the provider yields
    // at that moment.
    injectMDownloadFileRequest(instance, mDownloadFileRequestProvider.get());
  }

  public static void injectMDownloadFileRequest(WhaleFileJob instance,
      DownloadFileRequest mDownloadFileRequest) {
    instance.mDownloadFileRequest = mDownloadFileRequest;
  }
}
