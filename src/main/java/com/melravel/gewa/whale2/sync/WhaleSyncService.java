/*
 * Keeps part of its state in static fields so that other classes see it. sListeners is written
 * through WhaleSyncStatusConnection, and sRunning and sSynced are read by isSyncAllLogin. Each run
 * builds one chain of the clients from WhaleSynchronizer, concatenated so that a client starts
 * only after the previous one ends, and collects them into a list. finish then decides whether to
 * run again or to stop.
 */
package com.melravel.gewa.whale2.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Runs the sync clients one after another, in their sync order, each time it is started (a start
 * during a run asks for one more run after it). It reports to the listeners on the main thread,
 * broadcasts ACTION_SYNC_COMPLETED when a run ends and then stops itself. A failing client is
 * reported and the run goes on with the next one.
 */
public class WhaleSyncService extends Service {
    public static final String ACTION_SYNC_COMPLETED = "se.melravel.memoplanner.WHALE_SYNC_COMPLETED";
    /**
     * Copy-on-write, so a listener may register or leave while tell is iterating.
     */
    static final List<SyncListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Static, so it outlives a service instance and isSyncAllLogin can read it. onStartCommand
     * uses it to merge overlapping starts.
     */
    private static boolean sRunning;
    /**
     * Set by the first finished run; nothing here sets it back to false.
     */
    private static boolean sSynced;
    /**
     * A start that arrives during a run only sets this flag, so several such starts collapse into
     * a single extra run.
     */
    private boolean mRunAgain;
    private Disposable mRun;

    /**
     * True while the first run since the app started (at sign-in, say) is going on.
     */
    public static boolean isSyncAllLogin() {
        return sRunning && !sSynced;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sRunning) {
            mRunAgain = true;
        } else {
            run();
        }
        // Not sticky: if the process is killed, the system does not restart the service on its
        // own; a later syncAll starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Disposing cuts the chain, so finish is not called for a run that was still going.
        if (mRun != null) {
            mRun.dispose();
        }
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void run() {
        sRunning = true;
        // The clients are fetched anew for each run, so clients dropped by resetClients are
        // rebuilt. concatMap subscribes to the next client only when the previous one has
        // completed.
        mRun = Observable.fromIterable(WhaleSynchronizer.getClients()).concatMap(this::sync).toList()
                .subscribe(this::finish);
    }

    private Observable<WhaleSyncStatus.WhaleSyncClientInfo> sync(SyncClientItem client) {
        // A null stage makes this info stand for the client as a whole, in the started, stopped
        // and failed reports and in the final list.
        final WhaleSyncStatus.WhaleSyncClientInfo info = new WhaleSyncStatus.WhaleSyncClientInfo(client.getCollectionId(), null);
        // Each client's error is reported and then swallowed. The outer chain therefore gets one
        // info per client, whether the client succeeded or failed, and reaches finish.
        return client.getSyncObservable()
                .doOnSubscribe(disposable -> tell(listener -> listener.onSyncStarted(info)))
                .doOnNext(stage -> tell(listener -> listener.onSyncClientProgressUpdate(stage)))
                .doOnComplete(() -> tell(listener -> listener.onSyncStopped(info)))
                .doOnError(throwable -> tell(listener -> listener.onSyncFailed(info, throwable)))
                .onErrorResumeNext(Observable.empty())
                .ignoreElements()
                .andThen(Observable.just(info));
    }

    /**
     * Example: with a storage client and an items client, the list holds two infos in sync order,
     * even if one of them failed.
     */
    private void finish(List<WhaleSyncStatus.WhaleSyncClientInfo> clients) {
        sRunning = false;
        sSynced = true;
        tell(listener -> listener.onSyncStopped(clients));
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(ACTION_SYNC_COMPLETED).setPackage(getPackageName()));
        if (mRunAgain) {
            mRunAgain = false;
            // Starting the next run here, after the previous one has ended, keeps two runs from
            // overlapping.
            run();
        } else {
            stopSelf();
        }
    }

    private static void tell(Consumer<SyncListener> call) {
        for (SyncListener listener : sListeners) {
            call.accept(listener);
        }
    }

    /**
     * Told about a sync run, on the main thread.
     */
    public interface SyncListener {
        void onSyncFailed(WhaleSyncStatus.WhaleSyncClientInfo clientInfo, Throwable exception);

        void onSyncClientProgressUpdate(WhaleSyncStatus.WhaleSyncClientInfo currentUpdatedClient);

        void onSyncStarted(WhaleSyncStatus.WhaleSyncClientInfo client);

        void onSyncStopped(WhaleSyncStatus.WhaleSyncClientInfo currentClient);

        void onSyncStopped(List<WhaleSyncStatus.WhaleSyncClientInfo> allSyncs);
    }
}
