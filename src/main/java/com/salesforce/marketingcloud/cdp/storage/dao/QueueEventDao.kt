/*
 * Wraps one SQLite table of queued events. Rows are keyed by a text id and read oldest first by
 * created date, with rowid breaking ties. Only insert consults the threshold and fires the
 * listener. Reads map each cursor row to a QueueEvent, and the writes that go by id build an IN
 * list of placeholders.
 */
package com.salesforce.marketingcloud.cdp.storage.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.storage.events.QueueEvent

/**
 * The event queue table. Every value goes in as a bound parameter.
 */
internal class QueueEventDao(
    private val database: SQLiteDatabase,
    private val insertThreshold: Int = DEFAULT_INSERT_THRESHOLD,
) {

    /**
     * Assigned and cleared from outside; while it is null, inserts only store the row.
     */
    var insertTriggerListener: InsertTriggerListener? = null

    /** Adds [event]; tells the listener when the queue then holds the threshold or more. */
    fun insert(event: QueueEvent) {
        val values = ContentValues().apply {
            put(COLUMN_ID, event.id)
            put(COLUMN_EVENT_TYPE, event.eventType)
            put(COLUMN_PAYLOAD, event.payload)
            put(COLUMN_SESSION_ID, event.sessionId)
            put(COLUMN_LATITUDE, event.latitude)
            put(COLUMN_LONGITUDE, event.longitude)
            put(COLUMN_CREATED_DATE, event.createdDate)
            put(COLUMN_FAILED_COUNT, event.failedCount)
        }
        // id is the primary key, so a duplicate id throws here instead of replacing the existing
        // row.
        database.insertOrThrow(TABLE, null, values)
        // The count is taken after every insert, so once the queue reaches the threshold each
        // further insert fires again: with the default of 20, the 20th, 21st and later inserts all
        // notify until rows are deleted.
        if (count() >= insertThreshold) insertTriggerListener?.onInsertTriggerThresholdReached()
    }

    /**
     * use closes the cursor even if reading throws, and an empty result gives 0.
     */
    fun count(): Int = database.rawQuery("SELECT COUNT(*) FROM $TABLE", null).use {
        if (it.moveToFirst()) it.getInt(0) else 0
    }

    /** The consent rows, oldest first. */
    fun getConsent(): List<QueueEvent> = query(
        "SELECT * FROM $TABLE WHERE $COLUMN_EVENT_TYPE = ? ORDER BY $COLUMN_CREATED_DATE, rowid",
        arrayOf(Event.Category.CONSENT.value)
    )

    /** Every row, oldest first. */
    fun getAll(): List<QueueEvent> = query(
        "SELECT * FROM $TABLE ORDER BY $COLUMN_CREATED_DATE, rowid",
        null
    )

    /**
     * Returns the number of removed rows; rows whose event_type is the consent category are kept.
     */
    fun deleteAllExceptConsent(): Int =
        database.delete(TABLE, "$COLUMN_EVENT_TYPE != ?", arrayOf(Event.Category.CONSENT.value))

    /**
     * Three ids produce "IN (?,?,?)", with the ids bound in that order.
     */
    fun incrementFailedCount(ids: Array<String>) {
        if (ids.isEmpty()) return
        database.execSQL(
            "UPDATE $TABLE SET $COLUMN_FAILED_COUNT = $COLUMN_FAILED_COUNT + 1 " +
                "WHERE $COLUMN_ID IN (${placeholders(ids.size)})",
            ids
        )
    }

    /** Returns how many rows were deleted. */
    fun deleteById(ids: Array<String>): Int {
        // An empty array would produce "IN ()", which is not valid SQL, so the method returns
        // early; incrementFailedCount does the same.
        if (ids.isEmpty()) return 0
        return database.delete(TABLE, "$COLUMN_ID IN (${placeholders(ids.size)})", ids)
    }

    fun deleteAll() {
        database.delete(TABLE, null, null)
    }

    /**
     * generateSequence stops at the first null, which comes when moveToNext runs out of rows.
     */
    private fun query(sql: String, args: Array<String>?): List<QueueEvent> =
        database.rawQuery(sql, args).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toQueueEvent() else null }.toList()
        }

    /**
     * The nullable REAL columns map to null instead of the 0.0 that getDouble returns for NULL.
     */
    private fun Cursor.toQueueEvent() = QueueEvent(
        id = getString(getColumnIndexOrThrow(COLUMN_ID)),
        eventType = getString(getColumnIndexOrThrow(COLUMN_EVENT_TYPE)),
        payload = getString(getColumnIndexOrThrow(COLUMN_PAYLOAD)),
        sessionId = getString(getColumnIndexOrThrow(COLUMN_SESSION_ID)),
        latitude = getColumnIndexOrThrow(COLUMN_LATITUDE).let { if (isNull(it)) null else getDouble(it) },
        longitude = getColumnIndexOrThrow(COLUMN_LONGITUDE).let { if (isNull(it)) null else getDouble(it) },
        createdDate = getLong(getColumnIndexOrThrow(COLUMN_CREATED_DATE)),
        failedCount = getInt(getColumnIndexOrThrow(COLUMN_FAILED_COUNT)),
    )

    private fun placeholders(count: Int) = List(count) { "?" }.joinToString(",")

    companion object {
        const val DEFAULT_INSERT_THRESHOLD = 20
        const val TABLE = "queue_events"
        private const val COLUMN_ID = "id"
        private const val COLUMN_EVENT_TYPE = "event_type"
        private const val COLUMN_PAYLOAD = "payload"
        private const val COLUMN_SESSION_ID = "session_id"
        private const val COLUMN_LATITUDE = "latitude"
        private const val COLUMN_LONGITUDE = "longitude"
        private const val COLUMN_CREATED_DATE = "created_date"
        private const val COLUMN_FAILED_COUNT = "failed_count"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE (" +
            "$COLUMN_ID TEXT PRIMARY KEY NOT NULL, " +
            "$COLUMN_EVENT_TYPE TEXT NOT NULL, " +
            "$COLUMN_PAYLOAD TEXT NOT NULL, " +
            "$COLUMN_SESSION_ID TEXT NOT NULL, " +
            "$COLUMN_LATITUDE REAL, " +
            "$COLUMN_LONGITUDE REAL, " +
            "$COLUMN_CREATED_DATE INTEGER NOT NULL, " +
            "$COLUMN_FAILED_COUNT INTEGER NOT NULL DEFAULT 0)"
    }
}
