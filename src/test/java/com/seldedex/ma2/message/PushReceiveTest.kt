/*
 * Feeds FCM messages to CustomFirebaseMessagingService and checks where each one goes. receive()
 * builds a RemoteMessage from string pairs, calls onMessageReceived and drains the main looper.
 * Results are read from the shadow NotificationManager, the intents saved in content pending
 * intents, the NautilusNotification push history and the Marketing Cloud inbox. Messages with
 * nautilus_push_* fields go to the SDK, messages with "_m" go to Marketing Cloud, and the rest
 * post nothing. onNewToken is checked for the stored token and a queued registration worker.
 */
package com.seldedex.ma2.message

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.SplashActivity
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NautilusRegistrationWorker
import com.seldedex.ma2.notification.NautilusRemoteMessage
import com.seldedex.ma2.notification.NotificationApiError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM messages through the app's messaging service: the SDK's pushes, Marketing Cloud's, and new tokens. */
@RunWith(AppTestRunner::class)
class PushReceiveTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val scheme = app.getString(R.string.ma2_app_url_scheme_name)
    /**
     * create() runs the service's onCreate. JUnit builds a new test instance per test, so each
     * test gets a fresh service.
     */
    private val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Every pair becomes a string entry in the bundle the RemoteMessage is built from.
     */
    private fun receive(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        service.onMessageReceived(RemoteMessage(bundle))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The id, category, title and transition sent here are what the tap intent's LaunchedParams
     * must carry back.
     */
    private fun nautilusPush(id: Int, transition: String) = receive(
        "nautilus_push_id" to "$id", "nautilus_push_category" to "2", "nautilus_title" to "タイトル$id",
        "nautilus_body" to "本文", "nautilus_transition" to transition,
    )

    /**
     * Returns every notification posted through the shadow manager in this test, in posting order.
     */
    private fun posted(): List<Notification> = shadowOf(manager).allNotifications

    /**
     * Nothing idles between the request and the return, so only a callback delivered during the
     * call is seen. Otherwise the empty list is returned.
     */
    private fun history(): List<Int> {
        var ids = emptyList<Int>()
        NautilusNotification.getRemoteNotifications(0, 100, null, object : NautilusNotification.RemoteMessageListListener {
            override fun onSuccess(remoteMessageList: List<NautilusRemoteMessage>) {
                ids = remoteMessageList.map { it.pushId }
            }

            // Both failure callbacks leave the list empty, so a failed lookup shows up as a failed
            // membership assertion.
            override fun onApiProcessFailure(notificationApiError: NotificationApiError) {}
            override fun onFailure(throwable: Exception) {}
        })
        return ids
    }

    private fun inbox(): List<InboxMessage> {
        var messages = emptyList<InboxMessage>()
        // The inbox is refreshed before being read, and the idle after it lets the refresh
        // callback set the list.
        MarketingCloudManager.messages { push -> push.inboxMessageManager.refreshInbox { messages = push.inboxMessageManager.messages } }
        shadowOf(Looper.getMainLooper()).idle()
        return messages
    }

    @Test
    fun nautilusPushIsPostedAndItsTapOpensTheSplashWithTheLaunchParams() {
        // Posting needs POST_NOTIFICATIONS. The next test leaves it ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        nautilusPush(77, "common_coupon:1001")

        val notification = posted().single()
        assertEquals("タイトル77", notification.extras.getString(Notification.EXTRA_TITLE))
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component?.className)
        // Masking to the two flags checks that both are set while ignoring any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // The pushed transition, id, category and title come back in that order when parsed from
        // the tap intent's extras.
        assertEquals(LaunchedParams("common_coupon:1001", "77", "2", "タイトル77"), LaunchedParams.parse(intent.extras))
        // Only the SDK handled it: it is in the push history, not in the Marketing Cloud inbox.
        assertTrue(77 in history())
        assertEquals(emptyList<InboxMessage>(), inbox())
    }

    @Test
    fun withoutPermissionANautilusPushIsKeptInTheHistoryOnly() {
        nautilusPush(78, "content:101")
        // Without the permission nothing is posted, yet the push is still recorded in the history.
        assertEquals(emptyList<Notification>(), posted())
        assertTrue(78 in history())
    }

    @Test
    fun marketingCloudPushGoesToMarketingCloudAndOpensTheAppSchemeLink() {
        // A snapshot taken before the push shows that the Marketing Cloud push adds nothing to the
        // SDK history.
        val before = history()
        receive("_m" to "mc1", "alert" to "セールのお知らせ", "url" to "coupon/5", "inbox" to "1")

        val notification = posted().single()
        assertEquals("notification.salesforce.default", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The relative url is joined to the app's own URL scheme.
        assertEquals("$scheme://coupon/5", intent.dataString)
        assertEquals(listOf("mc1"), inbox().map { it.id })
        assertEquals(before, history())
    }

    @Test
    fun marketingCloudPushWithoutAUrlOpensTheAppAsTheLauncherDoes() {
        receive("_m" to "mc3", "alert" to "お知らせ")
        val intent = shadowOf(posted().single().contentIntent).savedIntent
        // Without a url, the tap intent resolves to the splash activity.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    }

    @Test
    fun marketingCloudChannelFollowsTheSoundAndOtherMessagesAreDropped() {
        receive("_m" to "mc2", "alert" to "静かなお知らせ", "sound" to "none")
        // Sound "none" selects the silence channel instead of the default one.
        assertEquals("notification.salesforce.silence", posted().single().channelId)
        // Neither the SDK's push nor a Marketing Cloud one: nothing is posted.
        receive("other" to "1")
        // A non-numeric push id is not taken as the SDK's push, and without "_m" the alert is not
        // Marketing Cloud's either.
        receive("nautilus_push_id" to "x", "alert" to "id のない通知")
        // Only the first notification in this test was posted.
        assertEquals(1, posted().size)
    }

    @Test
    fun newTokenGoesToMarketingCloudAndQueuesTheDeviceRegistration() {
        service.onNewToken("token-1")
        shadowOf(Looper.getMainLooper()).idle()

        val registration = app.getSharedPreferences("sfmc_registration", Context.MODE_PRIVATE)
        // The new token is stored under push_token in the sfmc_registration preferences.
        assertEquals("token-1", registration.getString("push_token", null))
        // Work is tagged with the worker's class name. get() blocks on the returned future until
        // the infos are available.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(NautilusRegistrationWorker::class.java.name).get()
        assertTrue(work.isNotEmpty())
    }
}
