/*
 * Binds to the creating thread's looper, or to the main looper when that thread has none, and
 * posts ready callbacks onto it.
 */
package com.salesforce.marketingcloud.cdp

import android.os.Handler
import android.os.Looper

class WhenReadyHandler(
    val listener: CdpReadyListener
) : Handler(Looper.myLooper() ?: Looper.getMainLooper()) {

    fun deliverSdk(sdk: CdpSdk) {
        post {
            execute(sdk, listener)
        }
    }

    private fun execute(sdk: CdpSdk, listener: CdpReadyListener) {
        listener.ready(sdk)
    }
}
