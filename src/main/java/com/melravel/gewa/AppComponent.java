/*
 * Builds the UpdateHelper on first use from the WhaleComponent's download request and hands it to
 * UpdateAppFragment through the fragment's members injector.
 */
package com.melravel.gewa;

import com.melravel.gewa.settings.update.UpdateAppFragment;
import com.melravel.gewa.settings.update.UpdateAppFragment_MembersInjector;
import com.melravel.gewa.whale2.update.UpdateHelper;

/**
 * The app component, written by hand in place of a generated Dagger component: it holds the app's
 * one UpdateHelper and injects it through the Dagger members injector.
 */
public class AppComponent {

    private UpdateHelper mUpdateHelper;

    public synchronized UpdateHelper updateHelper() {
        if (mUpdateHelper == null) {
            mUpdateHelper = new UpdateHelper(App.getWhaleComponent().downloadApkRequest());
        }
        return mUpdateHelper;
    }

    public void inject(UpdateAppFragment fragment) {
        // The method reference serves as the provider, so the helper is made on the first
        // injection and every fragment gets the same instance.
        UpdateAppFragment_MembersInjector.create(this::updateHelper).injectMembers(fragment);
    }
}
