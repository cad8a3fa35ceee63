/*
 * Holds the process-wide state that the rest of the app reaches through static methods: the
 * application context, the box's last known DeviceStatus, and the WhaleComponent, AppComponent and
 * analytics objects, each made on first use. onCreate must run first, because getContext and
 * everything built on it reads the instance it stores. At start-up it listens for the box's USB
 * broadcasts, starts AbService when a sign-in token exists, and runs a full Whale sync.
 */
package com.melravel.gewa;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.melravel.gewa.abiliabox.AbService;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.usb.MultiboxUsbReceiver;
import com.melravel.gewa.whale2.WhaleComponent;
import com.melravel.gewa.whale2.WhaleUserData;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application: keeps the application context for the code that has no context of its own,
 * holds the box's current status, and starts the box link when the app is signed in.
 */
public class App extends Application {

    private static App sInstance;
    /**
     * Starts out disconnected, so any reader gets a status before a box has answered.
     */
    private static DeviceStatus sDeviceStatus = DeviceStatus.createDisconnected();
    private static WhaleComponent sWhaleComponent;
    private static AppComponent sAppComponent;
    private static MixpanelAPI sMixpanel;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerReceiver(new MultiboxUsbReceiver(), MultiboxUsbReceiver.createIntentFilter());
        startAbService();
        WhaleSynchronizer.syncAll();
    }

    /**
     * Throws NullPointerException if called before onCreate has stored the instance.
     */
    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * Synchronized so that threads asking at the same time share a single component.
     */
    public static synchronized WhaleComponent getWhaleComponent() {
        if (sWhaleComponent == null) {
            sWhaleComponent = new WhaleComponent();
        }
        return sWhaleComponent;
    }

    public static synchronized AppComponent getAppComponent() {
        if (sAppComponent == null) {
            sAppComponent = new AppComponent();
        }
        return sAppComponent;
    }

    /**
     * Whether the app is the phone's device owner, a phone set up for Gewa alone.
     */
    public static boolean isDeviceOwnerApp() {
        final DevicePolicyManager manager = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return manager.isDeviceOwnerApp(getContext().getPackageName());
    }

    /**
     * The app's analytics. Its server is the loopback address, so no event leaves the phone.
     */
    public static synchronized MixpanelAPI getMixpanel() {
        if (sMixpanel == null) {
            sMixpanel = MixpanelAPI.getInstance(getContext(), getContext().getString(R.string.mixpanel_token), false);
            sMixpanel.setServerURL("http://127.0.0.1");
        }
        return sMixpanel;
    }

    public static DeviceStatus getDeviceStatus() {
        return sDeviceStatus;
    }

    /**
     * A plain static write with no lock and no notification; whoever changes the status must tell
     * listeners itself, as AbConnection.setDeviceStatus does.
     */
    public static void setDeviceStatus(DeviceStatus deviceStatus) {
        sDeviceStatus = deviceStatus;
    }

    /**
     * The box link runs while the app is signed in, with or without a chosen box.
     */
    public static void startAbService() {
        // Without a token nothing starts; calling this again after sign-in starts the service
        // then.
        if (WhaleUserData.hasAuthToken()) {
            ContextCompat.startForegroundService(getContext(), new Intent(getContext(), AbService.class));
        }
    }
}
