/*
 * Opens one private preferences file per concern, each name prefixed with sfmc_cdp_, plus a SQLite
 * database holding the event queue table, and exposes a DAO over its writable connection. It also
 * keeps a tenant-deprovisioned flag, which construction clears and deprovision sets while wiping
 * the other stores.
 */
package com.salesforce.marketingcloud.cdp.storage

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.salesforce.marketingcloud.cdp.storage.dao.QueueEventDao
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkComponents

/**
 * The module's storage: one preferences file per manager and the event queue database.
 */
internal class CdpStorageManager(components: SFMCSdkComponents) {

    private val context: Context = components.context

    val consentPreferences: SharedPreferences = prefs("consent")
    val locationPreferences: SharedPreferences = prefs("location")
    val authPreferences: SharedPreferences = prefs("auth")
    val sessionPreferences: SharedPreferences = prefs("session")
    private val modulePreferences: SharedPreferences = prefs("module")

    private val helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(QueueEventDao.CREATE_TABLE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Any version change drops and recreates the queue table, so queued events do not
            // survive an upgrade.
            db.execSQL("DROP TABLE IF EXISTS ${QueueEventDao.TABLE}")
            onCreate(db)
        }
    }

    /**
     * writableDatabase opens or creates the database right here, on whichever thread constructs
     * this class.
     */
    val queueEventDao = QueueEventDao(helper.writableDatabase)

    init {
        // A new instance serves a newly configured tenant.
        modulePreferences.edit().remove(KEY_DEPROVISIONED).apply()
    }

    fun isTenantDeprovisioned(): Boolean = modulePreferences.getBoolean(KEY_DEPROVISIONED, false)

    /**
     * Marks the tenant as gone and drops what was kept for it: queued events, token, session,
     * location and consent.
     */
    fun deprovision() {
        // commit writes synchronously, so the flag is on disk before any data is wiped.
        modulePreferences.edit().putBoolean(KEY_DEPROVISIONED, true).commit()
        queueEventDao.deleteAll()
        listOf(consentPreferences, locationPreferences, authPreferences, sessionPreferences)
            .forEach { it.edit().clear().commit() }
    }

    fun tearDown() {
        // Closes the connection the DAO uses, so the DAO must not be used afterwards.
        helper.close()
    }

    private fun prefs(name: String) =
        context.getSharedPreferences("$PREFIX$name", Context.MODE_PRIVATE)

    private companion object {
        const val PREFIX = "sfmc_cdp_"
        const val DATABASE_NAME = "sfmc_cdp_queue.db"
        const val DATABASE_VERSION = 1
        const val KEY_DEPROVISIONED = "tenant_deprovisioned"
    }
}
