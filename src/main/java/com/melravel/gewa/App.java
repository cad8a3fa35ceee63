package com.melravel.gewa;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for the code that has no context of its own.
 */
public class App extends Application {

    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }
}
