// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: date formatting helpers.
package com.seldedex.ma2.util

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtil {

    /** The SDK date-time of an ISO-8601 text with offset; null for null or other text. */
    fun getNautilusZonedDateTimeFromString(text: String?): NautilusZonedDateTime? = NautilusZonedDateTime.parse(text)

    /** [date] as ISO-8601 with the device's offset, e.g. 2024-04-01T10:00:00+09:00. */
    fun getISO8601FormattedDate(date: Date): String = getFormattedDate(date, "yyyy-MM-dd'T'HH:mm:ssXXX")

    fun getFormattedDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.JAPAN).format(date)
}
