// Stand-in for the MA2 ("Nautilus") SDK: the server's clock. The stand-in server runs on this
// device, so its time is the device clock, written with the server's offset.
package com.seldedex.ma2.server_time

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

object NautilusServerTime {

    /** The server's current time. */
    fun now(): NautilusZonedDateTime? = NautilusServerData.dateTime(NautilusServerData.format(NautilusServerData.now()))
}
