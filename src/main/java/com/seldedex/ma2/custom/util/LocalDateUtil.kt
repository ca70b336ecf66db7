/*
 * Parses and formats LocalDate values with a pattern, logging failures and returning null instead
 * of throwing. It also tests whether one date lies within a number of days on one side of another.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.tools.logging.Plank

import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object LocalDateUtil {
    fun safeParse(
        formattedDateString: String,
        formatPattern: String
    ): LocalDate? {
        // A bad pattern or unparsable text both give null.
        return try {
            LocalDate.parse(formattedDateString, DateTimeFormatter.ofPattern(formatPattern))
        } catch (e: Exception) {
            Plank.e("[safeParse] $formattedDateString", e)
            null
        }
    }

    fun LocalDate.isWithinDaysBeforeOf(
        targetDate: LocalDate,
        days: Int
    ): Boolean {
        // Both dates start at midnight, so the distance is whole days. For example, day 10 against
        // day 13 with days = 3 gives a distance of 3, and 10 is not after 13, so the result is
        // true.
        return days >= Duration.between(
            this.atStartOfDay(),
            targetDate.atStartOfDay()
        ).abs().toDays() &&
                !this.isAfter(targetDate)
    }

    fun LocalDate.isWithinDaysAfterOf(
        targetDate: LocalDate,
        days: Int
    ): Boolean {
        val betweenDays =
            Duration.between(
                this.atStartOfDay(),
                targetDate.atStartOfDay()
            ).abs().toDays()
        Plank.d("[isWithinDaysAfterOf] betweenDays:${betweenDays}")
        // Same distance as above, but the receiver must be on or after targetDate.
        return days >= betweenDays && !this.isBefore(targetDate)
    }

    fun LocalDate.safeFormat(
        formatPattern: String
    ): String? {
        // An invalid pattern, or a field the date lacks, gives null.
        return try {
            this.format(DateTimeFormatter.ofPattern(formatPattern))
        } catch (e: Exception) {
            Plank.e("[safeFormat] $formatPattern", e)
            null
        }
    }
}
