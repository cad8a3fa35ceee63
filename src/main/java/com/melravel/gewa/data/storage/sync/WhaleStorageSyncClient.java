/*
 * Syncs the files of one collection by running a server download stream and then a local upload
 * stream, each mapped by a WhaleResultTransformer into WhaleSyncClientInfo items. Its two
 * collaborators are field-injected through the app's Whale component inside the constructor. The
 * combined stream is passed through SchedulersTransformer for its threading.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.App;
import com.melravel.gewa.whale2.sync.FilesDownloader;
import com.melravel.gewa.whale2.sync.SchedulersTransformer;
import com.melravel.gewa.whale2.sync.SyncClientItem;
import com.melravel.gewa.whale2.sync.WhaleResultTransformer;
import com.melravel.gewa.whale2.sync.WhaleSyncStatus;

import io.reactivex.Observable;

import javax.inject.Inject;

public class WhaleStorageSyncClient extends SyncClientItem {
    public static final String STORAGE_COLLECTION_KEY = "storage";
    public static final String CONTENT_TYPE = "content_type";
    public static final String PATH = "path";
    public static final String SHA1 = "sha1";
    @Inject
    StorageUploader mStorageUploader;
    @Inject
    FilesDownloader mFilesDownloader;

    public WhaleStorageSyncClient(String collectionId) {
        super(collectionId);
        // Fills mStorageUploader and mFilesDownloader; until this line both fields are null, so
        // nothing earlier in construction may use them.
        App.getWhaleComponent().inject(this);
    }

    @Override
    public float syncOrder() {
        return 1f;
    }

    @Override
    public Observable<WhaleSyncStatus.WhaleSyncClientInfo> getSyncObservable() {
        // concat subscribes to the upload stream only after the download stream completes, so
        // uploads never start before the download finishes, and an error in the download ends the
        // stream before any upload runs.
        return Observable.concat(
                getAndSaveFromServerConverted(),
                getUnsyncedFilesConverted()).compose(new SchedulersTransformer<>());
    }

    private Observable<WhaleSyncStatus.WhaleSyncClientInfo> getAndSaveFromServerConverted() {
        final WhaleResultTransformer transformer = WhaleResultTransformer.createDownloadTransformer(this);
        return mFilesDownloader
                .getObservable()
                .compose(transformer);
    }

    private Observable<WhaleSyncStatus.WhaleSyncClientInfo> getUnsyncedFilesConverted() {
        final WhaleResultTransformer transformer = WhaleResultTransformer.createUploadTransformer(this);
        return mStorageUploader
                .getSyncObservable()
                .compose(transformer);
    }
}
