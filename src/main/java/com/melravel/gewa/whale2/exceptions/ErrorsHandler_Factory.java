/*
 * Supplies ErrorsHandler instances for dependency injection. get() asks the Retrofit provider on
 * each call and builds a new handler. newInstance builds one from a Retrofit the caller already
 * holds.
 */
package com.melravel.gewa.whale2.exceptions;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ErrorsHandler_Factory implements Factory<ErrorsHandler> {
  private final Provider<Retrofit> retrofitProvider;

  public ErrorsHandler_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ErrorsHandler get() {
    return newInstance(retrofitProvider.get());
  }

  public static ErrorsHandler_Factory create(Provider<Retrofit> retrofitProvider) {
    return new ErrorsHandler_Factory(retrofitProvider);
  }

  public static ErrorsHandler newInstance(Retrofit retrofit) {
    return new ErrorsHandler(retrofit);
  }
}
