/*
 * Holds at most one listener. Registering first removes the previous listener from the service's
 * shared list, and unregistering when none is registered removes nothing.
 */
package com.melravel.gewa.whale2.sync;

/**
 * Connects one listener to the sync service's reports, from registerListener to unregisterListener.
 */
public class WhaleSyncStatusConnection {
    private WhaleSyncService.SyncListener mListener;

    public void registerListener(WhaleSyncService.SyncListener listener) {
        unregisterListener();
        mListener = listener;
        WhaleSyncService.sListeners.add(listener);
    }

    public void unregisterListener() {
        WhaleSyncService.sListeners.remove(mListener);
        mListener = null;
    }
}
