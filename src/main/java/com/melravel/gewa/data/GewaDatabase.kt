/*
 * Opens the one SQLite file, gewa.db, through a single lazily made instance built on the App
 * context. The first open creates the storage and items tables, and every open seeds the items
 * table when it is empty. Both DAOs wrap this same helper, so they share its database connection.
 */
package com.melravel.gewa.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.melravel.gewa.App
import com.melravel.gewa.data.items.ItemsDao
import com.melravel.gewa.data.storage.StorageDao

/**
 * The app's local database, one SQLite file: the storage rows and the items.
 */
class GewaDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "gewa.db", null, 1) {

    /**
     * Both DAOs are handed this helper and open readable or writable databases from it on demand.
     */
    private val storageDao = StorageDao(this)
    private val itemsDao = ItemsDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(StorageDao.CREATE_TABLE)
        db.execSQL(ItemsDao.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * Runs on every open; the seeding inside only happens while the items table is empty.
     */
    override fun onOpen(db: SQLiteDatabase) = ItemsDao.insertStartDataIfEmpty(db)

    fun storageDao(): StorageDao = storageDao

    fun itemsDao(): ItemsDao = itemsDao

    companion object {
        private var instance: GewaDatabase? = null

        @Synchronized
        fun getInstance(): GewaDatabase = instance ?: GewaDatabase(App.getContext()).also { instance = it }
    }
}
