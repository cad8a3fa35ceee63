/*
 * Fills PushMessagingService's two injected request fields from their providers. injectMembers
 * takes a fresh value from each provider on every call and passes it to the static inject methods.
 * Those methods write the package-private fields directly, which is why the fields cannot be
 * private.
 */
package com.melravel.gewa.whale2.push;

import com.melravel.gewa.whale2.requests.GetUserLicenseRequest;
import com.melravel.gewa.whale2.requests.UpdateAddressRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessagingService_MembersInjector
    implements MembersInjector<PushMessagingService> {
  private final Provider<GetUserLicenseRequest> mGetUserLicenseRequestProvider;

  private final Provider<UpdateAddressRequest> mUpdateAddressRequestProvider;

  public PushMessagingService_MembersInjector(
      Provider<GetUserLicenseRequest> mGetUserLicenseRequestProvider,
      Provider<UpdateAddressRequest> mUpdateAddressRequestProvider) {
    this.mGetUserLicenseRequestProvider = mGetUserLicenseRequestProvider;
    this.mUpdateAddressRequestProvider = mUpdateAddressRequestProvider;
  }

  public static MembersInjector<PushMessagingService> create(
      Provider<GetUserLicenseRequest> mGetUserLicenseRequestProvider,
      Provider<UpdateAddressRequest> mUpdateAddressRequestProvider) {
    return new PushMessagingService_MembersInjector(
        mGetUserLicenseRequestProvider, mUpdateAddressRequestProvider);
  }

  /**
   * Both fields are filled in one call, so the service must come through here before its callbacks
   * use either request.
   */
  @Override
  public void injectMembers(PushMessagingService instance) {
    injectMGetUserLicenseRequest(instance, mGetUserLicenseRequestProvider.get());
    injectMUpdateAddressRequest(instance, mUpdateAddressRequestProvider.get());
  }

  /**
   * Static, so any code holding a service and a value can reuse the assignment.
   */
  public static void injectMGetUserLicenseRequest(
      PushMessagingService instance, GetUserLicenseRequest mGetUserLicenseRequest) {
    instance.mGetUserLicenseRequest = mGetUserLicenseRequest;
  }

  public static void injectMUpdateAddressRequest(
      PushMessagingService instance, UpdateAddressRequest mUpdateAddressRequest) {
    instance.mUpdateAddressRequest = mUpdateAddressRequest;
  }
}
