/*
 * Pushes locally changed storage records to the server as one RxJava chain. getSyncObservable
 * reads the unsynced count from StorageDao and starts startUploadChain only when it is above zero.
 * The chain first saves the server's latest file-system revision into ConfigSettings and asks the
 * server which local hashes it knows. It then uploads the matching files one at a time and posts
 * the metadata of the files fit to sync. Finally it writes the returned records back through the
 * DAO, deletes local copies of deleted records, and reruns itself while the DAO still reports
 * unsynced files.
 */
package com.melravel.gewa.data.storage.sync;

import android.util.Log;

import com.melravel.gewa.App;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.storage.StorageDao;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.whale2.data.files.Revision;
import com.melravel.gewa.whale2.data.files.ServerFile;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;
import com.melravel.gewa.whale2.requests.GetLatestFileSystemRevisionRequest;
import com.melravel.gewa.whale2.requests.GetStorageFilesRequest;
import com.melravel.gewa.whale2.requests.PostFilesExistsRequest;
import com.melravel.gewa.whale2.requests.PostStorageFilesRequest;
import com.melravel.gewa.whale2.requests.UploadFileRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.io.FilesKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class StorageUploader {
    @Inject StorageDownloader mStorageDownloader;
    @Inject GetLatestFileSystemRevisionRequest mGetLatestFileSystemRevisionRequest;
    @Inject PostFilesExistsRequest mPostFilesExistsRequest;
    @Inject PostStorageFilesRequest mPostStorageFilesRequest;
    @Inject UploadFileRequest mUploadFileRequest;
    @Inject GetStorageFilesRequest mGetStorageFilesRequest;
    private final StorageDao mStorageDao;
    private final ErrorsHandler mErrorsHandler;

    /**
     * Member injection runs first in the constructor, so the injected request fields are set
     * before mErrorsHandler is read from mGetLatestFileSystemRevisionRequest; reading it before
     * the inject call would find the field still unset.
     */
    @Inject
    public StorageUploader(){
        App.getWhaleComponent().inject(this);
        // The DAO comes from the database singleton, not from injection.
        mStorageDao = GewaDatabase.Companion.getInstance().storageDao();
        mErrorsHandler = mGetLatestFileSystemRevisionRequest.getErrorsHandler();
    }

    /**
     * With zero unsynced files this emits one empty list. Otherwise it returns the upload chain, a
     * Completable turned into an Observable, so subscribers see completion or an error but no
     * item. The count query runs on the io scheduler and the branch on the main thread.
     */
    public Observable<List<Boolean>> getSyncObservable() {
        return mStorageDao.getUnsyncedFilesCount()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(unSyncedFilesCount -> {
                    if (unSyncedFilesCount > 0) {
                        Log.d("StorageUploader", "getUnsyncedFilesCount: " + String.valueOf(unSyncedFilesCount));
                        return startUploadChain().toObservable();
                    }
                    Log.d("StorageUploader", "Storage table has not unsynced files.");
                    return Observable.just(new ArrayList<>());
                });
    }

    /**
     * Order is kept on purpose. The revision is saved before andThen subscribes to filteredFiles,
     * concatMap finishes each upload before starting the next, and toList waits for all uploads
     * before the metadata post. An error at any step ends the whole Completable.
     */
    private Completable startUploadChain() {
        Observable<Revision> latestRevision = mGetLatestFileSystemRevisionRequest.getObservable("");
        // take(1) ends the stream after the first DAO result so the chain can move on. It is
        // subscribed separately by existingServerFiles, by the zip below, and by
        // UploadFileItemsToServer.
        final Observable<List<StorageFile>> unSyncedFiles = mStorageDao.getUnsyncedFiles().take(1);

        Observable<List<ServerFile>> existingServerFiles =
                unSyncedFiles
                        .flatMap(this::getFilesExistingOnServer)
                        .compose(logFilesExistingOnServer());

        // With take(1) upstream, each side of the zip emits once, so the zip gives a single
        // filtered list built from the first local list and the first server answer.
        Observable<List<StorageFile>> filteredFiles =
                Observable.zip(unSyncedFiles, existingServerFiles, this::getFilteredFiles);

        return latestRevision
                .compose(logGetLatestRevision())
                .flatMapCompletable(this::saveRevisionFromServer)
                .andThen(filteredFiles)
                .flatMapIterable(files -> files)
                .concatMap(this::uploadFileToServer)
                .toList()
                .toObservable()
                .doOnError(throwable -> Log.d("StorageUploader", "FindAndUploadFilesToServer: uploadFileToServer: " + throwable.toString()))
                .concatMap(new UploadFileItemsToServer(unSyncedFiles))
                .concatMapCompletable(this::updateServerRevisionOfStorageFiles)
                .andThen(getMoreUnsyncedFiles());
    }

    /**
     * Sends the hash of every local file except those deleted before ever syncing. For example,
     * with A (live), B (deleted, synced) and C (deleted, never synced), only the hashes of A and B
     * are sent.
     */
    private Observable<List<ServerFile>> getFilesExistingOnServer(List<StorageFile> localStorageFiles) {
        List<String> sha1List = new ArrayList<>();
        for (StorageFile localStorageFile : localStorageFiles) {
            if (localStorageFile.isDeleted() && !localStorageFile.hasSyncedWithWhale()) {
                continue;
            }
            sha1List.add(localStorageFile.getSha1Hex());
        }
        return mPostFilesExistsRequest.getObservable(sha1List);
    }

    /**
     * Keeps each local file whose hash equals a hash in the server answer, using nested loops, so
     * the cost is local count times server count. A file is added once per matching server entry.
     * An empty server list gives an empty result, and then nothing is uploaded.
     */
    private List<StorageFile> getFilteredFiles(List<StorageFile> localStorageFiles, List<ServerFile> serverFiles) {
        List<StorageFile> filteredFiles = new ArrayList<>();
        for (StorageFile file : localStorageFiles) {
            for (ServerFile serverFile : serverFiles) {
                if (file.getSha1Hex().equals(serverFile.getSha1Hex())) {
                    filteredFiles.add(file);
                }
            }
        }
        return filteredFiles;
    }

    /**
     * The stored revision is read again by logPostStorageFiles when the metadata post is logged.
     */
    private Completable saveRevisionFromServer(Revision revision) {
        Log.d("StorageUploader", "saving latest version from server: " + revision.getRevision());
        ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.set(revision.getRevision());
        return Completable.complete();
    }

    /**
     * The map carries the absolute path, SHA-1 and content type under the WhaleStorageSyncClient
     * keys that the upload request reads.
     */
    private Observable<Response<ResponseBody>> uploadFileToServer(StorageFile localStorageFile) {
        Map<String, String> fileToUploadMap = new HashMap<>();
        fileToUploadMap.put(WhaleStorageSyncClient.PATH, localStorageFile.getAbsolutePath());
        fileToUploadMap.put(WhaleStorageSyncClient.SHA1, localStorageFile.getSha1Hex());
        fileToUploadMap.put(WhaleStorageSyncClient.CONTENT_TYPE, localStorageFile.getContentType());
        Log.d("StorageUploader", "uploadFilesToServer: " + localStorageFile.getId());
        return mUploadFileRequest
                .getObservable(fileToUploadMap)
                .compose(logUploadFilesToServer());
    }

    /**
     * Files marked deleted are removed from disk as soon as this method is called, before the
     * returned update is subscribed. The whole list is then written back in one DAO update.
     */
    private Completable updateServerRevisionOfStorageFiles(List<StorageFile> filesToUpdate) {
        Log.d("StorageUploader", "Updating revision of StorageFiles from server: " + filesToUpdate.toString());
        // The update call takes an array, so the list is copied into one of matching size.
        StorageFile[] files = filesToUpdate.toArray(new StorageFile[filesToUpdate.size()]);
        for (StorageFile storageFile : filesToUpdate) {
            if (storageFile.isDeleted()) {
                FilesKt.deleteRecursively(new File(FileUtil.relativeOrUriToAbsolute(storageFile.getRelativePath())));
            }
        }
        return Completable.fromSingle(
                mStorageDao
                        .update(files)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * take(1) stops after one DAO result, so the recursion check does not stay subscribed to the
     * query.
     */
    private Completable getMoreUnsyncedFiles() {
        return mStorageDao
                    .getUnsyncedFiles()
                    .take(1)
                    .flatMapCompletable(this::getMoreUnsyncedFiles);
    }

    /**
     * An empty list ends the recursion. Otherwise a new startUploadChain runs, so the loop goes on
     * until the DAO reports no unsynced files or a step fails.
     */
    private Completable getMoreUnsyncedFiles(List<StorageFile> moreUnSyncedFiles) {
        if (moreUnSyncedFiles.size() == 0) {
            return Completable.complete();
        }
        return Completable.complete().concatWith(startUploadChain());
    }

    /**
     * Each logging transformer sends errors to ErrorsHandler and items and completion to Log.d,
     * passing the stream through unchanged.
     */
    private ObservableTransformer<List<ServerFile>, List<ServerFile>> logFilesExistingOnServer() {
        return observable -> observable
                .doOnError(throwable -> logError(throwable, "StorageUploader: Error when checking if file exists on server"))
                .doOnNext(s -> Log.d("StorageUploader", "Checking if file exists on server: " + s.toString()))
                .doOnComplete(() -> Log.d("StorageUploader", "Checking if file exists on server completed."));
    }

    private ObservableTransformer<Revision, Revision> logGetLatestRevision() {
        return observable -> observable
                .doOnError(throwable -> logError(throwable, "StorageUploader: Error when getting latest version from server"))
                .doOnNext(s -> Log.d("StorageUploader", "Getting latest version from server: " + s.toString()))
                .doOnComplete(() -> Log.d("StorageUploader", "Getting latest version from server completed."));
    }

    private ObservableTransformer<Response<ResponseBody>, Response<ResponseBody>> logUploadFilesToServer() {
        return observable -> observable
                .doOnError(throwable -> logError(throwable, "StorageUploader: Error when uploadig File to server"))
                .doOnNext(s -> Log.d("StorageUploader", "Uploadig File to server: " + s.toString()))
                .doOnComplete(() -> Log.d("StorageUploader", "Uploadig File to server completed."));
    }

    /**
     * All error logging in this class, including the inner class, goes through the handler taken
     * from the revision request.
     */
    private void logError(Throwable throwable, String errorMessage) {
        mErrorsHandler.logError(throwable, errorMessage);
    }

    /**
     * Takes the unsynced files from startUploadChain, keeps those suitable for sync and posts
     * their metadata. The upload responses passed to apply are ignored.
     */
    private class UploadFileItemsToServer implements Function<List<Response<ResponseBody>>, ObservableSource<List<StorageFile>>> {
        /**
         * This is the same take(1) DAO stream built in startUploadChain; each call to
         * getUnsyncedFiles subscribes to it again.
         */
        private final Observable<List<StorageFile>> mUnsyncedFiles;

        public UploadFileItemsToServer(Observable<List<StorageFile>> unSyncedFiles) {
            mUnsyncedFiles = unSyncedFiles;
        }

        @Override
        public ObservableSource<List<StorageFile>> apply(List<Response<ResponseBody>> uploadResponses) {
            return getUnsyncedFiles().flatMap(this::postStorageFiles);
        }

        /**
         * A non-conflict error is logged and rethrown wrapped in a RuntimeException, which fails
         * the chain. A 409 conflict instead downloads the server state from revision 0 and
         * replaces each emission with an empty list, so the write-back then has no records to
         * delete or update.
         */
        private Observable<List<StorageFile>> postStorageFiles(List<StorageFile> unsyncedStorageFiles) {
            return mPostStorageFilesRequest
                    .getObservable(unsyncedStorageFiles)
                    .onErrorResumeNext(throwable -> {
                        if (!ErrorsHandler.isConflictError(throwable)) {
                            logError(throwable, "StorageUploader: Error sending Storage files: ");
                            throw new RuntimeException(throwable);
                        }
                        logError(throwable, "StorageUploader: 409 Conflict Error: ");
                        return mStorageDownloader.getAndSaveFromServer(0)
                                .concatMap(serverStorageFiles -> Observable.just(new ArrayList<>()));
                    })
                    .compose(logPostStorageFiles());
        }

        /**
         * Filters each emitted DAO list down to the files isSuitableForSync accepts.
         */
        Observable<List<StorageFile>> getUnsyncedFiles() {
            return mUnsyncedFiles
                    .flatMap(this::getSuitableForSyncFiles);
        }

        private Observable<List<StorageFile>> getSuitableForSyncFiles(List<StorageFile> unSyncedFiles) {
            List<StorageFile> filteredFiles = new ArrayList<>();
            for (StorageFile unSyncedFile : unSyncedFiles) {
                if (isSuitableForSync(unSyncedFile)) {
                    filteredFiles.add(unSyncedFile);
                }
            }
            return Observable.just(filteredFiles);
        }

        /**
         * This is the same rule as getFilesExistingOnServer: drop only files deleted locally that
         * never synced.
         */
        private boolean isSuitableForSync(StorageFile unSyncedFile) {
            return !unSyncedFile.isDeleted() || unSyncedFile.hasSyncedWithWhale();
        }

        private ObservableTransformer<List<StorageFile>, List<StorageFile>> logPostStorageFiles() {
            // The revision is read once, when the transformer is built in postStorageFiles, after
            // saveRevisionFromServer has stored it.
            final long revision = ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.get();
            return observable -> observable
                    .doOnError(throwable ->
                                    logError(throwable, "StorageUploader: Error uploading file info: revision: " + revision))
                    .doOnNext(s -> Log.d("StorageUploader",
                                                 "Uploading StorageFiles to server. "
                                                         + s +
                                                         " revision "
                                                         + revision))
                    .doOnComplete(() -> Log.d("StorageUploader",
                                              "Uploading StorageFiles to server completed. "
                                                      + "revision: "
                                                      + revision));
        }
    }
}
