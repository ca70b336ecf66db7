package com.salesforce.marketingcloud.cdp.storage.dao

/**
 * Told when an insert leaves the queue holding at least the upload threshold of rows.
 */
fun interface InsertTriggerListener {
    fun onInsertTriggerThresholdReached()
}
