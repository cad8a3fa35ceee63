/*
 * Brings one local file in line with a server StorageFile record. checkAndStoreFile first runs a
 * check on the io scheduler that deletes local copies when the server record is deleted, or moves
 * or copies a correct file already on the device into place. Only when the record is live, the
 * local file is wrong and no correct copy exists does it then download the content by SHA-1. The
 * download goes to a temp file, its hash is checked, it is renamed into place, and the server data
 * is stored in the database. Jobs order by server revision.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.App;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.util.HashUtil;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.requests.DownloadFileRequest;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import kotlin.io.ByteStreamsKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class WhaleFileJob implements Comparable<WhaleFileJob> {
    @Inject DownloadFileRequest mDownloadFileRequest;
    private final StorageFile mServerStorageFile;

    /**
     * The record is stored before injection, and mDownloadFileRequest is set by the component's
     * inject call.
     */
    public WhaleFileJob(StorageFile serverFileData) {
        mServerStorageFile = serverFileData;
        App.getWhaleComponent().inject(this);
    }

    public Completable checkAndStoreFile() {
        return checkFileAndSaveCompletable(new LocalFileHelper(mServerStorageFile));
    }

    /**
     * This is the difference of the two revisions cast to int. For example, revisions 7 and 5 give
     * 2, so the job with the lower revision sorts first.
     */
    @Override
    public int compareTo(WhaleFileJob another) {
        return (int) (mServerStorageFile.getRevision() - another.mServerStorageFile.getRevision());
    }

    /**
     * The three helper checks run now, when the Completable is built; the check Completable runs
     * them again on subscribe. The download is appended only when the record is live, the local
     * file is wrong and no correct copy exists.
     */
    private Completable checkFileAndSaveCompletable(LocalFileHelper helper) {
        final Completable checkFileCompletable = checkFileCompletable(helper);
        if (helper.isServerFileDeleted()) {
            return checkFileCompletable;
        }
        if (!helper.isLocalFileIncorrect()) {
            return checkFileCompletable;
        }
        if (helper.doesCorrectFileExistOnDevice()) {
            return checkFileCompletable;
        }
        return checkFileCompletable.andThen(downloadAndSaveServerFile(helper));
    }

    private Completable checkFileCompletable(LocalFileHelper helper) {
        return Completable.fromCallable(getCheckFileCallable(helper))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Completable downloadAndSaveServerFile(LocalFileHelper helper) {
        return mDownloadFileRequest
                .getObservable(mServerStorageFile.getSha1Hex())
                .flatMapCompletable(new SaveToDiskCompletable(helper));
    }

    /**
     * Splits on both slash and backslash and reports any segment that is exactly "..". For
     * example, "a/../b" gives true, while "a..b" gives false.
     */
    private static boolean hasParentSegment(String relativePath) {
        for (String segment : relativePath.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Callable returns null because Completable.fromCallable uses only completion or an error,
     * not the value.
     */
    private static Callable<Object> getCheckFileCallable(final LocalFileHelper helper) {
        return () -> {
            if (helper.isServerFileDeleted()) {
                helper.deleteLocalFilesIfTheyExists();
            } else if (helper.isLocalFileIncorrect() && helper.doesCorrectFileExistOnDevice()) {
                helper.moveOrCopyCorrectLocalFile();
            }
            return null;
        };
    }

    private class SaveToDiskCompletable implements Function<Response<ResponseBody>, CompletableSource> {
        private final LocalFileHelper mHelper;

        public SaveToDiskCompletable(LocalFileHelper helper) {
            mHelper = helper;
        }

        @Override
        public CompletableSource apply(Response<ResponseBody> storageFileResponse) throws Exception {
            return getSaveToDiskCompletable(storageFileResponse, mHelper);
        }

        /**
         * The disk write must complete before storeServerDataInDb runs, so an error in the write
         * skips the database store.
         */
        private Completable getSaveToDiskCompletable(final Response<ResponseBody> storageFileResponse, final LocalFileHelper helper) {
            return Completable
                    .create(emitter -> saveDowloadedFileToDisk(storageFileResponse, emitter))
                    .andThen(helper.storeServerDataInDb())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        private void saveDowloadedFileToDisk(Response<ResponseBody> storageFileResponse, CompletableEmitter emitter) throws Exception {
            // The record's id serves as the file path relative to storage.
            String mainFileRelativePath = mServerStorageFile.getId();
            // A path with a ".." segment is refused with an IOException before anything is
            // written.
            if (mainFileRelativePath != null && hasParentSegment(mainFileRelativePath)) {
                emitter.onError(new IOException("Invalid file path \"" + mainFileRelativePath + "\""));
                return;
            }
            // The download goes to a sibling temp file, so the real path is replaced only after
            // the hash check passes.
            File tempFile = new File(FileUtil.relativeOrUriToAbsolute(mainFileRelativePath + ".tmp_download"));
            tempFile.getParentFile().mkdirs();
            InputStream input = storageFileResponse.body().byteStream();
            OutputStream output = null;
            try {
                output = new BufferedOutputStream(new FileOutputStream(tempFile));
                // The body is copied with an 8 KiB buffer.
                ByteStreamsKt.copyTo(input, output, 8 * 1024);
                input.close();
                // Both streams are closed before hashing, so the buffered output is flushed to the
                // file that gets checked.
                output.close();
                // On a hash mismatch the temp file is deleted and the IOException is thrown into
                // the catch below, which reports it to the emitter.
                if (!HashUtil.getSHA1(tempFile).equals(mServerStorageFile.getSha1Hex())) {
                    tempFile.delete();
                    throw new IOException("Faulty sha1 check on downloaded file \"" + mainFileRelativePath + "\"");
                }
                File mainFile = new File(FileUtil.relativeOrUriToAbsolute(mainFileRelativePath));
                mainFile.getParentFile().mkdirs();
                tempFile.renameTo(mainFile);
                emitter.onComplete();
            } catch (Exception e) {
                // A failed open, copy or check still lets go of the download and the file.
                storageFileResponse.body().close();
                // The output stream is null if opening the temp file failed, so it is closed only
                // when it was opened; a failure on close is ignored so the original error is the
                // one reported.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                emitter.onError(e);
            }
        }
    }
}
