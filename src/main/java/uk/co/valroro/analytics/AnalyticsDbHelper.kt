/*
 * Keeps analytics events in a local SQLite table, one row per event holding its id, its Gson JSON
 * and a sent flag of 0 or 1. Events are written as pending, read back by getPendingEvents, flagged
 * by markAllEventsAsSent and then removed by cleanSentEvents. getPendingEvents records the ids it
 * returned, and markAllEventsAsSent flags only those ids, so the two belong together around one
 * upload.
 */
package uk.co.valroro.analytics

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import app.logging.Logger2 as Logger

class AnalyticsDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    // Ids of the events returned by the last getPendingEvents call.
    private val readPendingIds = ArrayList<String>()

    fun addEvent(event: AnalyticsEvent): Long? {

        val values = ContentValues().apply {
            put("id", event.getId())
            put("event", Gson().toJson(event))
            put("sent", 0)
        }

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when a row with the same event id already exists, since id is the primary key.
        val insertId = writableDatabase?.insert("entry", null, values)

        Logger.warn("AnalyticsDbHelper", "AnalyticsService DB: rows with $insertId id added.")

        return insertId

    }

    fun cleanSentEvents() {
        val deleted = writableDatabase.delete("entry", "sent = 1", null)
        Logger.warn("AnalyticsDbHelper", "AnalyticsService DB: Deleted $deleted events.")
    }

    fun getPendingEvents(): List<AnalyticsEvent> {
        // querying all events data
        val cursor = readableDatabase.query(
            "entry",
            arrayOf("event", "id"),
            "sent = 0",
            null,
            null,
            null,
            null
        )

        // Ids are gathered locally and copied into readPendingIds in one locked step, so the
        // shared list is replaced rather than appended to.
        val ids = ArrayList<String>()
        // Hold all events in a list
        return ArrayList<AnalyticsEvent>()
            .apply {
                cursor.use {
                    while (it.moveToNext()) {
                        val event: AnalyticsEvent = Gson().fromJson(it.getString(0), AnalyticsEvent::class.java)
                        add(event)
                        // A row whose id is null still yields an event but adds no id, so
                        // markAllEventsAsSent never flags that row.
                        it.getString(1)?.let { id -> ids.add(id) }
                    }
                }
                synchronized(readPendingIds) {
                    readPendingIds.clear()
                    readPendingIds.addAll(ids)
                }
            }
    }

    fun markAllEventsAsSent() {
        val values = ContentValues().apply {
            put("sent", 1)
        }
        // Flags only the rows returned by the last getPendingEvents call; rows inserted later
        // stay pending.
        val ids = synchronized(readPendingIds) {
            // Copying and clearing under the lock means a second call without a new read flags
            // nothing.
            ArrayList(readPendingIds).also { readPendingIds.clear() }
        }
        var rows = 0
        val db = writableDatabase
        // All updates run in one transaction, so if any update throws, endTransaction rolls them
        // all back and the events stay pending.
        db.beginTransaction()
        try {
            for (id in ids) {
                rows += db.update("entry", values, "sent = 0 AND id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        Logger.warn("AnalyticsDbHelper", "AnalyticsService DB: $rows rows flagged as sent to api.")
    }


    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(SQL_CREATE_ENTRIES)
    }

    /**
     * Drops and recreates the table, so every stored event, pending or sent, is lost on a version
     * change.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL(SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        private const val DATABASE_VERSION = 1
        // Database
        private const val DATABASE_NAME = "AnalitycsDB"
        // Schema
        private const val SQL_CREATE_ENTRIES = "CREATE TABLE entry ( id TEXT PRIMARY KEY, event TEXT, sent INTEGER)"
        private const val SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS entry"
    }
}
