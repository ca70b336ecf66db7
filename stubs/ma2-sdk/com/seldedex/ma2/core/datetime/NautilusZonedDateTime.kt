// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its date-time value, an
// ISO-8601 text with an offset such as 2024-04-01T10:00:00+09:00.
package com.seldedex.ma2.core.datetime

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

data class NautilusZonedDateTime(val dateTimeString: String) {

    /** The instant with its offset; throws on text that is not ISO-8601 with an offset. */
    internal val offsetDateTime: OffsetDateTime
        get() = OffsetDateTime.parse(dateTimeString, DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    override fun toString() = dateTimeString

    internal companion object {
        private val FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

        fun from(dateTime: OffsetDateTime) =
            NautilusZonedDateTime(dateTime.truncatedTo(ChronoUnit.SECONDS).format(FORMAT))

        /** Null for null or unparsable text. */
        fun parse(text: String?): NautilusZonedDateTime? {
            if (text.isNullOrBlank()) return null
            return try {
                from(OffsetDateTime.parse(text.trim(), DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            } catch (e: java.time.format.DateTimeParseException) {
                null
            }
        }
    }
}
