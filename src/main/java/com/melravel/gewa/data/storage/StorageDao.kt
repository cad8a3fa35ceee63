/*
 * Reads and writes the storage table's rows as StorageFile objects, one column per field. Each
 * call wraps its SQL in an RxJava source, so nothing runs until it is subscribed. UNSYNCED selects
 * the rows an upload must send, and the count and list queries both use it.
 */
package com.melravel.gewa.data.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteOpenHelper
import com.melravel.gewa.whale2.data.files.StorageFile
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The storage rows, one per StorageFile id. Each call runs its SQL when subscribed, on the
 * subscriber's thread. A row is unsynced while it is modified, unless it was deleted before it
 * ever reached the server (then there is nothing to send).
 */
class StorageDao(private val helper: SQLiteOpenHelper) {

    /**
     * The count comes from the same selection as getUnsyncedFiles, so both agree.
     */
    fun getUnsyncedFilesCount(): Single<Int> =
        Single.fromCallable { DatabaseUtils.queryNumEntries(helper.readableDatabase, TABLE, UNSYNCED).toInt() }

    /**
     * Emits once; later changes are not followed.
     */
    fun getUnsyncedFiles(): Observable<List<StorageFile>> = Observable.fromCallable { query(UNSYNCED) }

    fun exists(id: String): Single<Boolean> =
        Single.fromCallable { DatabaseUtils.queryNumEntries(helper.readableDatabase, TABLE, "id = ?", arrayOf(id)) > 0 }

    /**
     * When no row has the id, the callable returns null and the Maybe completes empty.
     */
    fun getFileById(id: String): Maybe<StorageFile> = Maybe.fromCallable<StorageFile> { query("id = ?", id).firstOrNull() }

    /**
     * The rows with this content that are not deleted.
     */
    fun getFilesBySha1(sha1Hex: String): Single<List<StorageFile>> =
        Single.fromCallable { query("sha1 = ? AND deleted = 0", sha1Hex) }

    /**
     * Emits the new row id; a row with the same id already present makes insertOrThrow throw, and
     * the Single fails.
     */
    fun insert(file: StorageFile): Single<Long> =
        Single.fromCallable { helper.writableDatabase.insertOrThrow(TABLE, null, values(file)) }

    fun insertOrReplace(vararg files: StorageFile): Completable =
        Completable.fromAction { files.forEach { helper.writableDatabase.replaceOrThrow(TABLE, null, values(it)) } }

    /**
     * The number of rows updated, matched by id.
     */
    fun update(vararg files: StorageFile): Single<Int> =
        Single.fromCallable { files.sumOf { helper.writableDatabase.update(TABLE, values(it), "id = ?", arrayOf(it.id)) } }

    private fun query(selection: String, vararg args: String): List<StorageFile> =
        helper.readableDatabase.query(TABLE, null, selection, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList()
        }

    /**
     * Columns are looked up by name, so column order does not matter; getLong gives 0 for a NULL
     * value.
     */
    private fun read(cursor: Cursor) = StorageFile().apply {
        id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
        sha1Hex = cursor.getString(cursor.getColumnIndexOrThrow("sha1"))
        md5Hex = cursor.getString(cursor.getColumnIndexOrThrow("md5"))
        contentType = cursor.getString(cursor.getColumnIndexOrThrow("content_type"))
        size = cursor.getLong(cursor.getColumnIndexOrThrow("size"))
        relativePath = cursor.getString(cursor.getColumnIndexOrThrow("relative_path"))
        pathLowerCase = cursor.getString(cursor.getColumnIndexOrThrow("path_lower_case"))
        isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) != 0
        revision = cursor.getLong(cursor.getColumnIndexOrThrow("revision"))
        isModified = cursor.getInt(cursor.getColumnIndexOrThrow("modified")) != 0
    }

    /**
     * The booleans are stored as 1 and 0, which is what the deleted = 0 and modified = 1
     * selections compare against.
     */
    private fun values(file: StorageFile) = ContentValues().apply {
        put("id", file.id)
        put("sha1", file.sha1Hex)
        put("md5", file.md5Hex)
        put("content_type", file.contentType)
        put("size", file.size)
        put("relative_path", file.relativePath)
        put("path_lower_case", file.pathLowerCase)
        put("deleted", file.isDeleted)
        put("revision", file.revision)
        put("modified", file.isModified)
    }

    companion object {
        const val CREATE_TABLE = "CREATE TABLE storage (id TEXT PRIMARY KEY, sha1 TEXT, md5 TEXT, " +
            "content_type TEXT, size INTEGER, relative_path TEXT, path_lower_case TEXT, " +
            "deleted INTEGER, revision INTEGER, modified INTEGER)"
        private const val TABLE = "storage"
        /**
         * A deleted row with revision 0 is left out; the same row at revision 5 is sent.
         */
        private const val UNSYNCED = "modified = 1 AND (deleted = 0 OR revision > 0)"
    }
}
