// Stand-in for the MA2 ("Nautilus") SDK: the push box (push history list) screen, as a plain
// list of the history that NautilusNotification serves, newest first. A tap logs the open and goes
// to the app's item listener; only when none is set does the push box follow the push's transition
// through the messaging transaction listener.
package com.seldedex.ma2.notification_ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.messaging.NautilusMessaging
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.notification.PushOpenType
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import java.net.URL

class NautilusNotificationListViewFragment : Fragment() {

    companion object {
        private const val PAGE_SIZE = 100

        fun newInstance(): Fragment = NautilusNotificationListViewFragment()
    }

    private val messages = mutableListOf<NautilusRemoteMessage>()

    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = ListView(context)
        val empty = TextView(context).apply {
            text = "お知らせはありません"
            setPadding(48, 48, 48, 48)
        }
        list.emptyView = empty
        list.setOnItemClickListener { _, _, position, _ -> onClick(messages[position]) }
        this.list = list
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Toolbar(context).apply { title = "プッシュ通知" })
            addView(empty)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onResume() {
        super.onResume()
        val list = list ?: return
        NautilusNotification.getRemoteNotifications(0, PAGE_SIZE, null, object : NautilusNotification.RemoteMessageListListener {
            override fun onSuccess(remoteMessageList: List<NautilusRemoteMessage>) {
                messages.clear()
                messages += remoteMessageList
                list.adapter = ArrayAdapter(
                    list.context,
                    android.R.layout.simple_list_item_1,
                    messages.map { "${it.sentDateTime.dateTimeString}\n${it.title.orEmpty()}\n${it.body.orEmpty()}" }
                )
            }

            override fun onApiProcessFailure(notificationApiError: NotificationApiError) {}

            override fun onFailure(throwable: Exception) {}
        })
    }

    private fun onClick(message: NautilusRemoteMessage) {
        NautilusNotification.registerOpenPushMessage(message.pushId, message.pushCategory, PushOpenType.PUSH_BOX, null)
        val forView = RemoteMessageForView(
            message.pushId, message.pushCategory, message.title, message.body, message.transitionParameter, message.sentDateTime
        )
        // The item listener's answer is not followed up: a refused tap (a coupon while logged out)
        // has already shown its error, and the transaction listener would show it again.
        NautilusNotificationUi.notificationListItemOnClickListener?.let { it.onClickNotification(forView); return }
        val transition = message.transitionParameter ?: return
        val listener = NautilusMessaging.transactionListener
        if (transition.startsWith("http://") || transition.startsWith("https://")) {
            val url = URL(transition)
            if (listener?.isAppHandlingTransactUrl(url) == true) {
                listener.transactUrl(url)
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(transition)))
            }
        } else {
            listener?.invokeInAppTransition(transition)
        }
    }
}

/** The push box as a screen of its own. */
class NautilusNotificationListViewActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, NautilusNotificationListViewFragment.newInstance())
                .commit()
        }
    }
}
