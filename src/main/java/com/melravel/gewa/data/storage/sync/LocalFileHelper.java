/*
 * Decides, for one server storage row, what the device must do about its file. The file for the
 * row lives at the path made from the row's id; other local rows with the same SHA-1 can supply
 * its content. Files are deleted or copied into place, and the row is written to the database
 * unless a newer local change must be kept. hasServerContent is the one content check behind every
 * decision.
 */
package com.melravel.gewa.data.storage.sync;

import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.storage.StorageDao;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.util.HashUtil;
import com.melravel.gewa.whale2.data.files.StorageFile;

import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import kotlin.io.FilesKt;

/**
 * Compares one server storage row with the device: the file at the row's path (its id, as
 * WhaleFileJob writes it), the other local files with the same content, and the local row.
 */
class LocalFileHelper {
    private final StorageFile mServerFile;
    private final File mFile;
    /**
     * Uses the shared database instance.
     */
    private final StorageDao mStorageDao = GewaDatabase.Companion.getInstance().storageDao();

    LocalFileHelper(StorageFile serverFile) {
        mServerFile = serverFile;
        // The id is turned into an absolute path once; localFile checks that id before anything is
        // written or deleted.
        mFile = new File(FileUtil.relativeOrUriToAbsolute(serverFile.getId()));
    }

    boolean isServerFileDeleted() {
        return mServerFile.isDeleted();
    }

    boolean isLocalFileIncorrect() {
        // A missing file, a directory or a different hash all count as incorrect.
        return !hasServerContent(mFile);
    }

    boolean doesCorrectFileExistOnDevice() {
        return findCorrectFile() != null;
    }

    void deleteLocalFilesIfTheyExists() throws IOException {
        // localFile runs first, so an id with ".." throws before anything is deleted; the partial
        // ".tmp_download" file goes too.
        FilesKt.deleteRecursively(localFile());
        FilesKt.deleteRecursively(new File(mFile.getPath() + ".tmp_download"));
    }

    /**
     * Copies a local file with the server content to the row's path; the other row keeps its file.
     */
    void moveOrCopyCorrectLocalFile() throws IOException {
        // An existing file at the row's path is overwritten; the copy buffer is 8 KiB.
        FilesKt.copyTo(findCorrectFile(), localFile(), true, 8 * 1024);
    }

    /**
     * Writes the server row, unless the local row has a change of its own not yet sent that the
     * server row is not newer than (as after a full download on a conflict).
     */
    Completable storeServerDataInDb() {
        // The filter keeps the local row only when it is modified and at or above the server's
        // revision; isEmpty is then false and nothing is stored. For example, local revision 5
        // modified against server revision 5 is kept, and against server revision 6 it is
        // replaced.
        return mStorageDao.getFileById(mServerFile.getId())
                .filter(local -> local.isModified() && local.getRevision() >= mServerFile.getRevision())
                .isEmpty()
                .flatMapCompletable(store -> store ? mStorageDao.insertOrReplace(mServerFile) : Completable.complete());
    }

    private File findCorrectFile() {
        // blockingGet runs the query on the calling thread.
        for (StorageFile row : mStorageDao.getFilesBySha1(mServerFile.getSha1Hex()).blockingGet()) {
            final File file = new File(row.getAbsolutePath());
            // The row's own path is skipped, so a file is never copied onto itself.
            if (!file.equals(mFile) && hasServerContent(file)) {
                return file;
            }
        }
        return null;
    }

    private boolean hasServerContent(File file) {
        try {
            // Compared ignoring case, so hex written in upper or lower case matches.
            return file.isFile() && HashUtil.getSHA1(file).equalsIgnoreCase(mServerFile.getSha1Hex());
        } catch (UncheckedIOException e) {
            return false;
        }
    }

    /**
     * The row's file; a path that climbs out with ".." is refused, as WhaleFileJob refuses it.
     */
    private File localFile() throws IOException {
        // The id is split on both / and \, so ".." is caught with either separator.
        if (Arrays.asList(mServerFile.getId().split("[/\\\\]")).contains("..")) {
            throw new IOException("Invalid file path \"" + mServerFile.getId() + "\"");
        }
        return mFile;
    }
}
