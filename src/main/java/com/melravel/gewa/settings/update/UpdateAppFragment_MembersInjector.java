/*
 * Fills the fragment's UpdateHelper field from a provider. create wraps the provider, and
 * injectMembers takes one instance per call and assigns it straight to the package-visible field.
 */
package com.melravel.gewa.settings.update;

import com.melravel.gewa.whale2.update.UpdateHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateAppFragment_MembersInjector implements MembersInjector<UpdateAppFragment> {
  private final Provider<UpdateHelper> mUpdateHelperProvider;

  public UpdateAppFragment_MembersInjector(Provider<UpdateHelper> mUpdateHelperProvider) {
    this.mUpdateHelperProvider = mUpdateHelperProvider;
  }

  public static MembersInjector<UpdateAppFragment> create(
      Provider<UpdateHelper> mUpdateHelperProvider) {
    return new UpdateAppFragment_MembersInjector(mUpdateHelperProvider);
  }

  @Override
  public void injectMembers(UpdateAppFragment instance) {
    // get() is called on each injection, so whether fragments share a helper depends on how the
    // provider is scoped.
    injectMUpdateHelper(instance, mUpdateHelperProvider.get());
  }

  public static void injectMUpdateHelper(UpdateAppFragment instance, UpdateHelper mUpdateHelper) {
    instance.mUpdateHelper = mUpdateHelper;
  }
}
