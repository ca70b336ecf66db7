/*
 * Turns a NautilusZonedDateTime into a Date by parsing its dateTimeString as an ISO-8601 time with
 * an offset.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun NautilusZonedDateTime.toDate() : Date {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.JAPAN)
    return format.parse(this.dateTimeString)!!
}
