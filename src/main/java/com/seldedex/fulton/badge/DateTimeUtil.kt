package com.seldedex.fulton.badge

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtil {

    /**
     * Today's date as "yyyy-MM-dd" (device time zone), the form the badge's last-shown date is kept in.
     */
    fun getDayNow(): String? {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
