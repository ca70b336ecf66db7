/*
 * Refreshes the inbox through MarketingCloudManager and hands the messages back newest-first
 * through callbacks rather than observable state. onStart runs before the refresh request is made,
 * and block and then onEnd later receive the same sorted list on the main thread.
 */
package com.seldedex.ma2.custom.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NotificationSfmcViewModel: ViewModel() {
    fun fetchNotificationList(onStart: () -> Unit,
                              onEnd: (result: List<InboxMessage>) -> Unit,
                              block: (result: List<InboxMessage>) -> Unit) {
        onStart()
        MarketingCloudManager.messages { push ->
            push.inboxMessageManager.run {
                refreshInbox {
                    val messages = this.messages
                    // Runs on Main because the callbacks update views, and viewModelScope cancels
                    // this work if the view model is cleared.
                    viewModelScope.launch(Dispatchers.Main) {
                        // results are delivered no sooner than 400 ms after the refresh completes
                        val hold = async(Dispatchers.IO) {
                            delay(400)
                        }

                        // Messages with the same send date are then ordered by id, highest first,
                        // and the sort overlaps the pending delay.
                        val sorted = messages.sortedWith(
                            compareByDescending<InboxMessage> { it.sendDateUtc }.thenByDescending { it.id }
                        )
                        hold.await()
                        // Submitting before onEnd lets the adapter hold the data before the list
                        // is made visible.
                        block(sorted)
                        onEnd(sorted)
                    }
                }
            }
        }
    }
}
