// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: date-time helpers over the
// SDK's ISO-8601 texts.
package com.seldedex.ma2.core.datetime

import java.time.OffsetDateTime
import java.time.ZoneId

object DatetimeUtil {

    /** Now on this device, as ISO-8601 with the device's offset. */
    fun now(): String = NautilusZonedDateTime.from(OffsetDateTime.now(ZoneId.systemDefault())).dateTimeString

    /** Whether instant [a] is before instant [b]; both ISO-8601 with offsets. */
    fun isBefore(a: String, b: String): Boolean =
        NautilusZonedDateTime(a).offsetDateTime.isBefore(NautilusZonedDateTime(b).offsetDateTime)

    /** Whether instant [a] is after instant [b]. */
    fun isAfter(a: String, b: String): Boolean =
        NautilusZonedDateTime(a).offsetDateTime.isAfter(NautilusZonedDateTime(b).offsetDateTime)
}
