package com.salesforce.marketingcloud.cdp

/**
 * Outcome of CdpSdk.configure(), handed to its initialization listener.
 */
interface InitializationStatus {
    val isSuccessful: Boolean
}

data class CdpSdkInitializationStatus(override val isSuccessful: Boolean) : InitializationStatus
