/*
 * Watches connectivity broadcasts and reports CONNECTED or DISCONNECTED to one listener.
 * registerListener hooks up a receiver and checks at once. Each broadcast calls checkStatus, which
 * subclasses such as AsyncWhaleStatus override, and report passes the result on. Registration is
 * tracked by mListener being non-null.
 */
package com.melravel.gewa.util.net.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melravel.gewa.App;
import com.melravel.gewa.extensions.ContextKt;

/**
 * Tells its listener, on the main thread, whether the network is connected: once on register and
 * on every connectivity change until unregistered.
 */
public class AsyncInternetStatus {

    public interface InternetStatusListener {
        void onInternetStatusChanged(InternetStatus.Status status);
    }

    /**
     * The intent's contents are ignored; every broadcast triggers a fresh check.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };
    private InternetStatusListener mListener;

    @SuppressWarnings("deprecation") // CONNECTIVITY_ACTION, as InternetStatusInterceptor reads NetworkInfo
    public void registerListener(InternetStatusListener listener) {
        // Clears any earlier registration, so the receiver is never registered twice.
        unregisterListener();
        mListener = listener;
        App.getContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkStatus();
    }

    public void unregisterListener() {
        // Skipped when not registered, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        if (mListener != null) {
            App.getContext().unregisterReceiver(mReceiver);
            mListener = null;
        }
    }

    /**
     * Finds the status and reports it; subclasses may look further before reporting.
     */
    protected void checkStatus() {
        report(isNetworkConnected() ? InternetStatus.Status.CONNECTED : InternetStatus.Status.DISCONNECTED);
    }

    protected void report(InternetStatus.Status status) {
        // Reports that arrive after unregistering are dropped here.
        if (mListener != null) {
            mListener.onInternetStatusChanged(status);
        }
    }

    static boolean isNetworkConnected() {
        final NetworkInfo info = ContextKt.getConnectivityManager(App.getContext()).getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
