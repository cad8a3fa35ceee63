/*
 * Gives one stage of a sync client its status report. The factories fix the stage name, download
 * or upload, and the client's collection id into a single WhaleSyncClientInfo, which every apply
 * reuses.
 */
package com.melravel.gewa.whale2.sync;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns one stage of a sync client, download or upload, into a single report emitted when the
 * stage's work completes; the work's own items are not looked at.
 */
public class WhaleResultTransformer implements ObservableTransformer<Object, WhaleSyncStatus.WhaleSyncClientInfo> {
    private final WhaleSyncStatus.WhaleSyncClientInfo mInfo;

    private WhaleResultTransformer(SyncClientItem client, String stage) {
        mInfo = new WhaleSyncStatus.WhaleSyncClientInfo(client.getCollectionId(), stage);
    }

    public static WhaleResultTransformer createDownloadTransformer(SyncClientItem client) {
        return new WhaleResultTransformer(client, "download");
    }

    public static WhaleResultTransformer createUploadTransformer(SyncClientItem client) {
        return new WhaleResultTransformer(client, "upload");
    }

    @Override
    public ObservableSource<WhaleSyncStatus.WhaleSyncClientInfo> apply(Observable<Object> upstream) {
        // An error skips the report and is passed on. An upstream that completes with no items,
        // such as an upload with nothing to send, still emits its one report.
        return upstream.ignoreElements().andThen(Observable.just(mInfo));
    }
}
