package com.melravel.gewa.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.melravel.gewa.App
import com.melravel.gewa.data.storage.StorageDao

/**
 * The app's local database, one SQLite file; its one table holds the storage rows.
 */
class GewaDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "gewa.db", null, 1) {

    private val storageDao = StorageDao(this)

    override fun onCreate(db: SQLiteDatabase) = db.execSQL(StorageDao.CREATE_TABLE)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun storageDao(): StorageDao = storageDao

    companion object {
        private var instance: GewaDatabase? = null

        @Synchronized
        fun getInstance(): GewaDatabase = instance ?: GewaDatabase(App.getContext()).also { instance = it }
    }
}
