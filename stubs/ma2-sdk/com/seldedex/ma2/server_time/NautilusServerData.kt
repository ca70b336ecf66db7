// Stand-in for the MA2 ("Nautilus") SDK: helpers of the stand-in server over its shipped data
// (stubs/ma2-sdk/resources/ma2sdk/*.json, editable) and what the device keeps of it
// (SharedPreferences): the filter, sort and paging logic of the list APIs, and date texts.
package com.seldedex.ma2.server_time

import android.content.Context
import android.content.SharedPreferences
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusServer
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal object NautilusServerData {

    private const val ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssXXX"

    /** The server's time zone; dates it issues carry this offset. */
    private val SERVER_TIME_ZONE: TimeZone = TimeZone.getTimeZone("Asia/Tokyo")

    val context: Context
        get() = NautilusApp.application

    val preferences: SharedPreferences
        get() = NautilusApp.preferences

    /** The items of the list [name] in the server data set [name] (ma2sdk/[name].json). */
    fun items(name: String): List<JSONObject> = NautilusServer.load(name).getJSONArray(name).objects()

    /** The item of the data set [name] whose [idName] is [id], or null. */
    fun item(name: String, idName: String, id: String): JSONObject? =
        items(name).firstOrNull { it.optString(idName) == id }

    fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    fun JSONObject.intOrNull(name: String): Int? = if (isNull(name)) null else optInt(name)

    fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else optString(name)

    fun JSONObject.intList(name: String): List<Int>? =
        optJSONArray(name)?.let { array -> (0 until array.length()).map { array.getInt(it) } }

    fun JSONObject.stringList(name: String): List<String>? =
        optJSONArray(name)?.let { array -> (0 until array.length()).map { array.getString(it) } }

    fun JSONObject.dateTime(name: String): NautilusZonedDateTime? = stringOrNull(name)?.let { NautilusZonedDateTime(it) }

    fun dateTime(dateTimeString: String): NautilusZonedDateTime = NautilusZonedDateTime(dateTimeString)

    /** Milliseconds of an ISO-8601 text with offset, or null when it does not parse. */
    fun millis(dateTimeString: String?): Long? = dateTimeString?.let {
        try {
            SimpleDateFormat(ISO_8601, Locale.US).parse(it)?.time
        } catch (e: java.text.ParseException) {
            null
        }
    }

    fun millis(dateTime: NautilusZonedDateTime?): Long? = millis(dateTime?.dateTimeString)

    /** [millis] as the server writes it, with the server's offset. */
    fun format(millis: Long): String =
        SimpleDateFormat(ISO_8601, Locale.US).apply { timeZone = SERVER_TIME_ZONE }.format(millis)

    fun now(): Long = System.currentTimeMillis()

    /**
     * Whether the period [start]..[end] (null = open) meets the requested range [from]..[to]; with
     * no range asked for, whether it holds the server's current time.
     */
    fun inRange(start: Long?, end: Long?, from: NautilusZonedDateTime?, to: NautilusZonedDateTime?): Boolean {
        val rangeFrom = if (from == null && to == null) now() else millis(from)
        val rangeTo = if (from == null && to == null) now() else millis(to)
        return (rangeTo == null || start == null || start <= rangeTo) &&
            (rangeFrom == null || end == null || end >= rangeFrom)
    }

    /** Whether the keyword (case-insensitive) is in one of [texts]; a null or blank keyword matches all. */
    fun matches(keyword: String?, vararg texts: String?): Boolean =
        keyword.isNullOrBlank() || texts.any { it?.contains(keyword, ignoreCase = true) == true }

    /** Whether [item]'s "attributes" hold every requested attribute value. */
    fun hasAttributes(item: JSONObject, attributes: Map<String, String>?): Boolean {
        val own = item.optJSONObject("attributes")
        return attributes.isNullOrEmpty() || attributes.all { (key, value) -> own?.optString(key) == value }
    }

    /** [item] reduced to the requested [fields] plus the [kept] ones; all fields when none are asked for. */
    fun select(item: JSONObject, fields: List<String>?, vararg kept: String): JSONObject =
        if (fields.isNullOrEmpty()) item
        else JSONObject().also { selected ->
            (fields + kept).forEach { name -> if (item.has(name)) selected.put(name, item.get(name)) }
        }

    /** One page of [list]: [limit] items from [offset] (null = 0). */
    fun <T> page(list: List<T>, offset: Int?, limit: Int): List<T> = list.drop(offset ?: 0).take(limit)

    /** The request check of the list APIs: an error message, or null when the paging is valid. */
    fun pagingError(offset: Int?, limit: Int): String? = when {
        limit <= 0 -> "limit must be positive: $limit"
        offset != null && offset < 0 -> "offset must not be negative: $offset"
        else -> null
    }

    /**
     * Answers a list request: a paging error as [onError], a failure to build the list as
     * [onFailure], else one page of it as [onSuccess].
     */
    fun <T> respond(
        offset: Int?, limit: Int, all: () -> List<T>,
        onError: (String) -> Unit, onFailure: (Exception) -> Unit, onSuccess: (List<T>) -> Unit,
    ) {
        val error = pagingError(offset, limit)
        if (error != null) return onError(error)
        val page = try {
            page(all(), offset, limit)
        } catch (e: Exception) {
            return onFailure(e)
        }
        onSuccess(page)
    }

    /** Issues the next number of the sequence [name], kept on the device. */
    fun nextNumber(name: String): Int {
        val next = preferences.getInt("sequence_$name", 0) + 1
        preferences.edit().putInt("sequence_$name", next).apply()
        return next
    }

    fun readArray(key: String): JSONArray = JSONArray(preferences.getString(key, "[]"))

    fun writeArray(key: String, array: JSONArray) {
        preferences.edit().putString(key, array.toString()).apply()
    }
}
