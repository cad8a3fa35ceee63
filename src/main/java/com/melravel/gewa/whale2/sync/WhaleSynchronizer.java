/*
 * Keeps a static map of sync clients keyed by collection id, filled lazily and guarded by the
 * class lock. resetClients empties the map and the next access fills it again. syncAll only starts
 * WhaleSyncService, which takes the sorted clients through getClients.
 */
package com.melravel.gewa.whale2.sync;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melravel.gewa.App;
import com.melravel.gewa.data.storage.sync.WhaleStorageSyncClient;
import com.melravel.gewa.data.sync.GewaItemsSyncClient;
import com.melravel.gewa.preferences.ConfigSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's sync clients by collection id, made when first needed, and the start of a
 * sync run of all of them.
 */
public final class WhaleSynchronizer {
    private static final Map<String, SyncClientItem> sClients = new HashMap<>();

    private WhaleSynchronizer() {
    }

    /**
     * Starts the sync service; nothing while nobody is signed in.
     */
    public static void syncAll() {
        // TextUtils.isEmpty treats null and "" alike, so a token that is missing or empty starts
        // nothing.
        if (TextUtils.isEmpty(ConfigSettings.WHALE_X_AUTH_TOKEN.get())) {
            return;
        }
        try {
            App.getContext().startService(new Intent(App.getContext(), WhaleSyncService.class));
        } catch (IllegalStateException e) {
            // The app is in the background, where a service may not start; a later trigger syncs.
            Log.d("WhaleSynchronizer", "syncAll: " + e);
        }
    }

    /**
     * Drops the clients (the user or the credentials changed); the next run makes new ones.
     */
    public static synchronized void resetClients() {
        sClients.clear();
    }

    public static synchronized boolean containsClient(String collectionId) {
        return clients().containsKey(collectionId);
    }

    /**
     * The clients in their sync order.
     */
    static synchronized List<SyncClientItem> getClients() {
        // Copied, so the sorting and the service's iteration never touch the shared map.
        final List<SyncClientItem> clients = new ArrayList<>(clients().values());
        // Sorted by syncOrder, lowest first. Clients with equal order keep the HashMap's iteration
        // order, which is not fixed.
        clients.sort(Comparator.comparingDouble(SyncClientItem::syncOrder));
        return clients;
    }

    private static Map<String, SyncClientItem> clients() {
        // The map is filled only when empty, so both clients are made together on first use after
        // start or after a reset.
        if (sClients.isEmpty()) {
            sClients.put(WhaleStorageSyncClient.STORAGE_COLLECTION_KEY,
                    new WhaleStorageSyncClient(WhaleStorageSyncClient.STORAGE_COLLECTION_KEY));
            // The items client comes from the injection component, while the storage client is
            // built here with its key.
            sClients.put(GewaItemsSyncClient.ITEMS_COLLECTION_KEY, App.getWhaleComponent().gewaItemsSyncClient());
        }
        return sClients;
    }
}
