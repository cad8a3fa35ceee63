/*
 * Stores each item as a JSON body in the items table, with id, type, deleted flag, server revision
 * and modified flag kept in their own columns for queries. Local writes (put, delete) set
 * modified; saveFromServer writes the server's rows, and markSynced settles modified after an
 * upload. Every write runs in one transaction and then signals changes, which the repository uses
 * to reload its live queries. The first open fills an empty table from start_data.json.
 */
package com.melravel.gewa.data.items

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melravel.gewa.App
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlin.random.Random

/**
 * The item rows: each item's JSON body (as the server has it, "deleted": true once deleted, no
 * revision) by id, with the sync state of the storage rows. The SQL runs on the caller's thread;
 * every write is signalled by changes(). A row is unsynced while it is modified.
 */
class ItemsDao(private val helper: SQLiteOpenHelper) {

    /**
     * Serialized because writes call onNext from whatever thread they run on; a subscriber only
     * sees writes made after it subscribed.
     */
    private val changes = PublishSubject.create<Any>().toSerialized()

    /**
     * Emits after every write, on the main thread.
     */
    fun changes(): Observable<Any> = changes.observeOn(AndroidSchedulers.mainThread())

    /**
     * id is the primary key, so there is at most one row; a deleted row counts as absent.
     */
    fun body(id: Int): ObjectNode? = query("id = ? AND deleted = 0", id.toString()).firstOrNull()

    fun bodies(type: String): List<ObjectNode> = query("type = ? AND deleted = 0", type)

    /**
     * An id no row has, deleted ones included; random, so that items made on other devices
     * hardly ever get the same.
     */
    fun newId(): Int = generateSequence { Random.nextInt(1000, Int.MAX_VALUE) }.first {
        // Draws from 1000 up to Int.MAX_VALUE - 1 until an id has no row, deleted rows included,
        // so no id is ever reused.
        DatabaseUtils.queryNumEntries(helper.readableDatabase, TABLE, "id = ?", arrayOf(it.toString())) == 0L
    }

    /**
     * Stores a body, new or changed, for the next upload.
     */
    fun put(body: ObjectNode) = write(listOf(body)) { values(it, true) }

    fun delete(id: Int) {
        // A missing or already deleted id does nothing; otherwise the flag goes into the body and
        // put marks the row modified, so the deletion is uploaded.
        body(id)?.let { put(it.put("deleted", true)) }
    }

    /**
     * The newest revision the server gave a row, 0 before the first sync.
     */
    fun revision(): Long = DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT IFNULL(MAX(revision), 0) FROM $TABLE", null)

    /**
     * Deleted rows are included, so deletions are uploaded too.
     */
    fun unsynced(): List<ObjectNode> = query("modified = 1")

    /**
     * The server's rows, with their revisions. A row modified here keeps its body (the upload
     * sends it over the server's) and takes the revision.
     */
    fun saveFromServer(rows: List<ObjectNode>) = write(rows) { row ->
        val revision = row.remove("revision").asLong()
        // For example, row 7 edited here and sent by the server at revision 12 gets only its
        // revision set to 12; its body and modified flag stay as they are, since the values hold
        // no other columns.
        val modified = DatabaseUtils.queryNumEntries(helper.readableDatabase, TABLE, "id = ? AND modified = 1",
            arrayOf(row["id"].asText())) > 0
        (if (modified) ContentValues() else values(row, false)).apply { put("id", row["id"].asInt()); put("revision", revision) }
    }

    /**
     * The server stored the rows sent and gave them the revisions in its reply; a row changed
     * here since it was read stays modified.
     */
    fun markSynced(sent: List<ObjectNode>, stored: List<ObjectNode>) {
        val revisions = stored.associate { it["id"].asInt() to it["revision"].asLong() }
        sent.forEach {
            // SQLite evaluates body <> ? to 1 or 0, so a row whose body changed after it was sent
            // stays modified.
            helper.writableDatabase.execSQL("UPDATE $TABLE SET revision = ?, modified = body <> ? WHERE id = ?",
                arrayOf(revisions[it["id"].asInt()], it.toString(), it["id"].asInt()))
        }
    }

    /**
     * Every row is written in one transaction; changes only fires when no exception was thrown.
     */
    private fun write(rows: List<ObjectNode>, values: (ObjectNode) -> ContentValues) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            rows.map(values).forEach { upsert(db, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        changes.onNext(Unit)
    }

    /**
     * Only the body column is read; use closes the cursor even when parsing throws.
     */
    private fun query(selection: String, vararg args: String): List<ObjectNode> =
        helper.readableDatabase.query(TABLE, arrayOf("body"), selection, args, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) JSON.readTree(cursor.getString(0)) as ObjectNode else null }.toList()
        }

    companion object {
        /**
         * revision defaults to 0, so rows added by put or the start data count as not yet from the
         * server.
         */
        const val CREATE_TABLE = "CREATE TABLE items (id INTEGER PRIMARY KEY, type TEXT, body TEXT, " +
            "deleted INTEGER, revision INTEGER DEFAULT 0, modified INTEGER)"
        private const val TABLE = "items"
        private val JSON = ObjectMapper()

        /**
         * A new install's items (the start page, id 2, and the shortcut page), while the table
         * is empty.
         */
        fun insertStartDataIfEmpty(db: SQLiteDatabase) {
            if (DatabaseUtils.queryNumEntries(db, TABLE) == 0L) {
                // The file's root is read as a list of bodies, and each one goes in unmodified, so
                // nothing is uploaded for it.
                App.getContext().assets.open("start_data.json").use { JSON.readTree(it) }
                    .forEach { db.insertOrThrow(TABLE, null, values(it as ObjectNode, false)) }
            }
        }

        private fun values(body: ObjectNode, modified: Boolean) = ContentValues().apply {
            put("id", body["id"].asInt())
            put("type", body["type"]?.asText())
            put("body", body.toString())
            // A body without "deleted" is stored as not deleted.
            put("deleted", body["deleted"]?.asBoolean() == true)
            put("modified", modified)
        }

        private fun upsert(db: SQLiteDatabase, values: ContentValues) {
            // update comes first; only when no row matched is the row inserted. Columns missing
            // from the values, such as modified in saveFromServer, keep their stored value.
            if (db.update(TABLE, values, "id = ?", arrayOf(values.getAsString("id"))) == 0) {
                db.insertOrThrow(TABLE, null, values)
            }
        }
    }
}
