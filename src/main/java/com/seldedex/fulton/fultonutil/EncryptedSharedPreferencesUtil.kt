/*
 * Stores and reads typed key-value pairs in an encrypted SharedPreferences file named after the
 * app package. Every getter and setter calls makePreferences, which opens the file with a master
 * key from MasterKeys.getOrCreate and encrypts key names with AES256-SIV and values with
 * AES256-GCM. The Context comes lazily from Koin, so Koin must already be started with a Context
 * definition before the first call. Doubles go in the long slot, so a value written by putDouble
 * must be read with getDouble.
 */
package com.seldedex.fulton.fultonutil

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("unused")
object EncryptedSharedPreferencesUtil : KoinComponent {

    /**
     * Resolved on first access, not when the object loads, so a missing Koin definition fails at
     * the first get or put.
     */
    private val context by inject<Context>()

    private fun makePreferences(context: Context): SharedPreferences {
        // A new instance is built on each call; key names encrypt deterministically, so the same
        // key always finds the same entry.
        return EncryptedSharedPreferences.create(
            context.packageName + "_fulton_encrypted_preferences",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun getString(key: String, defValue: String = ""): String? {
        return makePreferences(context).getString(key, defValue)
    }

    fun getStringSet(key: String, defValue: Set<String>? = null): Set<String>? {
        return makePreferences(context).getStringSet(key, defValue)
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return makePreferences(context).getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long = 0): Long {
        return makePreferences(context).getLong(key, defValue)
    }

    fun getFloat(key: String, defValue: Float = 0F): Float {
        return makePreferences(context).getFloat(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return makePreferences(context).getBoolean(key, defValue)
    }

    // Doubles are stored as their long bit pattern.
    fun getDouble(key: String, defValue: Double = 0.0): Double {
        // The default is converted to bits as well, so an absent key returns defValue unchanged;
        // for example, 1.0 round-trips through 4607182418800017408.
        val longBits = makePreferences(context).getLong(key, defValue.toBits())
        return Double.fromBits(longBits)
    }

    fun putString(key: String, value: String) {
        // The inner apply is Kotlin's scope function and returns the editor; the trailing apply()
        // writes to disk asynchronously, and every setter below follows the same pattern.
        makePreferences(context).edit().apply {
            putString(key, value)
        }.apply()
    }

    fun putStringSet(key: String, value: Set<String>) {
        makePreferences(context).edit().apply {
            putStringSet(key, value)
        }.apply()
    }

    fun putInt(key: String, value: Int) {
        makePreferences(context).edit().apply {
            putInt(key, value)
        }.apply()
    }

    fun putLong(key: String, value: Long) {
        makePreferences(context).edit().apply {
            putLong(key, value)
        }.apply()
    }

    fun putFloat(key: String, value: Float) {
        makePreferences(context).edit().apply {
            putFloat(key, value)
        }.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        makePreferences(context).edit().apply {
            putBoolean(key, value)
        }.apply()
    }

    fun putDouble(key: String, value: Double) {
        makePreferences(context).edit().apply {
            putLong(key, value.toRawBits())
        }.apply()
    }

    fun remove(key: String) {
        makePreferences(context).edit().apply {
            remove(key)
        }.apply()
    }
}
