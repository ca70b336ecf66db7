package com.seldedex.ma2.custom.util

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * SharedPreferencesUtil
 * The basic use of [SharedPreferences] and [getDouble], [setDouble] method.
 */
class SharedPreferencesUtil(
    val context: Context,
    /** File name, to manage multiple [SharedPreferences]  */
    val sharedPreferencesName: String
) {
    /** lock, use [setObject], [setString], [setInt], [setFloat] will be synchronized  */
    val lock = Any()

    /**
     * Get int value corresponding to key
     * @param key is key
     * @return -
     */
    fun getInt(key: String?): Int {
        return getInt(key, 0)
    }

    /**
     * Get int value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getInt(key: String?, def: Int): Int {
        // getSharedPreferences returns the same cached instance for a given name within the
        // process, so fetching it on every call does not reload the file.
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        return sp.getInt(key, def)
    }

    /**
     * Get long value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getLong(key: String?, def: Long): Long {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        return sp.getLong(key, def)
    }


    /**
     * Get float value corresponding to key
     * @param key is key
     * @return -
     */
    fun getFloat(key: String?): Float {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        return sp.getFloat(key, 0f)
    }

    /**
     * Get float value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getFloat(key: String?, def: Float): Float {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        // getFloat throws ClassCastException when the key holds another type, for example an Int
        // written by setInt.
        return try {
            sp.getFloat(key, def)
        } catch (e: Exception) {
            // stored value cannot be read as float: overwrite it with the default
            sp.edit().putFloat(key, def).apply()
            def
        }
    }

    /**
     * Get double value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getDouble(key: String?, def: Double): Double {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        // getLong throws ClassCastException when the key holds a non-long value, for example an
        // Int written by setInt.
        return try {
            // A double is kept as its 64-bit pattern in a long slot: 1.0 is stored as
            // 4607182418800017408. A key written with setLong(key, 1) therefore reads back as
            // 4.9E-324, not 1.0.
            java.lang.Double.longBitsToDouble(sp.getLong(key, java.lang.Double.doubleToLongBits(def)))
        } catch (e: Exception) {
            // stored value cannot be read as long bits: overwrite it with the default
            sp.edit().putLong(key, java.lang.Double.doubleToRawLongBits(def)).apply()
            def
        }
    }

    /**
     * Get boolean value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getBoolean(
        key: String?,
        def: Boolean
    ): Boolean {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        return sp.getBoolean(key, def)
    }

    /**
     * Get boolean value corresponding to key
     * @param key is key
     * @return -
     */
    fun getBoolean(key: String?): Boolean {
        return getBoolean(key, false)
    }

    /**
     * Get boolean value corresponding to key, if not, return true.
     * @param key is key
     * @return -
     */
    fun getBooleanNonKeyTrue(key: String?): Boolean {
        // A missing key reads as true, and a key stored as false still reads as false.
        return getBoolean(key, true)
    }


    /**
     * Get String value corresponding to key
     * @param key is key
     * @return -
     */
    fun getString(key: String?): String {
        // Both a missing key and a removed key give "", never null.
        return getString(key, null) ?: ""
    }

    /**
     * Get String value corresponding to key, if not, return default-value
     * @param key is key
     * @param def is default value
     * @return -
     */
    fun getString(key: String?, def: String?): String? {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        return sp.getString(key, def)
    }

    /**
     * Set String value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setString(key: String?, value: String?) {
        // The lock belongs to this instance only, so two instances for the same file name do not
        // block each other. Reads never take it.
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString(key, value)
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // following get in this process already sees the value.
            edit.apply()
        }
    }

    /**
     * Set int value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setInt(key: String?, value: Int) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putInt(key, value)
            edit.apply()
        }
    }

    /**
     * Set long value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setLong(key: String?, value: Long) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putLong(key, value)
            edit.apply()
        }
    }

    /**
     * Set float value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setFloat(key: String?, value: Float) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putFloat(key, value)
            edit.apply()
        }
    }

    /**
     * Set double value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setDouble(key: String?, value: Double) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            // Raw bits are stored, so getLong on this key returns the bit pattern, not the numeric
            // value.
            edit.putLong(key, java.lang.Double.doubleToRawLongBits(value))
            edit.apply()
        }
    }

    /**
     * Set boolean value to the [SharedPreferences], It will be add as key-value.
     * If existing key, value be will overwrite.
     * @param key is key
     * @param value is value
     */
    fun setBoolean(
        key: String?,
        value: Boolean
    ) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putBoolean(key, value)
            edit.apply()
        }
    }

    /**
     * TODO Consider the case of encryption
     * Save Object to the [SharedPreferences] as JSON,
     * It will be add as key-value.
     * If existing key, value be will overwrite.
     * A null obj clears the stored value.
     * @param key is key
     * @param obj is value.
     * @tparam T is Object.
     */
    fun <T> setObject(key: String, obj: T?) {
        if (obj == null) {
            // putString with a null value removes the key, so getObject then returns null.
            this.setString(key, null)
            return
        }
        obj.let {
            // The adapter is picked from the runtime class of obj, so a subclass is written with
            // its own fields. getObject must be given a Type that matches what was written.
            val json = Moshi.Builder().add(KotlinJsonAdapterFactory())
                .build().adapter<T>(it.javaClass).toJson(it)
            this.setString(key, json)
        }
    }

    /**
     * TODO Consider the case of decryption
     * Retrieve Object corresponding to key, if not exists, return null
     * @param key is key
     * @param type is value's type.
     * @tparam T is Object.
     */
    fun <T> getObject(key: String, type: Type): T? {
        val json = this.getString(key)
        // Empty covers a missing key, a key cleared through setObject(key, null) and a stored "".
        if (json.isEmpty()) {  return null }

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory())
            .build().adapter<T>(type)
        return moshi.fromJson(json)
    }

    /**
     * Request SharedPreferences remove corresponding to key,
     * @param key is key
     */
    fun remove(key: String?) {
        synchronized(lock) {
            val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.remove(key)
            edit.apply()
        }
    }

    /**
     * Determine whether there exist a pair which key equal to assigned key
     * @param key is key
     * @return if match it return true
     */
    operator fun contains(key: String?): Boolean {
        val sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
        // This is true for a key of any stored type, even one the typed getters would fail to
        // read.
        return sp.contains(key)
    }
}
