// Stand-in for the MA2 ("Nautilus") SDK: the messaging module's listeners. The SDK's in-app
// message screens are not rebuilt; the listeners are kept for the SDK parts that report to them.
package com.seldedex.ma2.messaging

import java.net.URL

object NautilusMessaging {

    internal var eventListener: NautilusMessagingEventListener? = null
        private set

    internal var transactionListener: NautilusTransactionListener? = null
        private set

    fun setEventListener(listener: NautilusMessagingEventListener) {
        eventListener = listener
    }

    fun setTransactionListener(listener: NautilusTransactionListener) {
        transactionListener = listener
    }
}

interface NautilusMessagingEventListener {
    fun beforeDisplayInAppMessage(messageId: Int?)
    fun afterDisplayInAppMessage(messageId: Int?)
    fun beforeCloseInAppMessage(messageId: Int?)
    fun afterCloseInAppMessage(messageId: Int?)
    fun onClickActionButtonInAppMessage(messageId: Int?, buttonId: Int)
    fun onClickCloseButtonInAppMessage(messageId: Int?)
    fun undisplayedInAppMessage(eventId: String)
}

/** Where a message's transition goes: an in-app route, or a URL the app may open itself. */
interface NautilusTransactionListener {
    fun invokeInAppTransition(transitionParams: String)
    fun transactUrl(url: URL)
    /** true: [transactUrl] is called; false: the URL is handed to the browser. */
    fun isAppHandlingTransactUrl(url: URL): Boolean
}
