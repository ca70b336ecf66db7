package com.salesforce.marketingcloud.cdp

/**
 * Called on the requesting thread's looper once the CDP module is ready (CdpSdk.requestSdk).
 */
fun interface CdpReadyListener {
    fun ready(sdk: CdpSdk)
}
