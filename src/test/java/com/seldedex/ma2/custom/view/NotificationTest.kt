/*
 * Drives the notification screen under Robolectric. Inbox messages are fed in through the app's
 * FCM service. open() builds the activity and runs the main looper until the loading view is gone.
 * The tests then read rows, tabs, started activities and SDK events. All helpers share the paused
 * main looper, so every step that posts work is followed by idle() or idleUntil() before anything
 * is asserted.
 */
package com.seldedex.ma2.custom.view

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.databinding.ActivityNotificationBinding
import com.seldedex.ma2.message.CustomFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The notification list screen (inbox tab, push-box tab) and the home badge. */
@RunWith(AppTestRunner::class)
class NotificationTest {

    private val app = RuntimeEnvironment.getApplication() as MAApplication
    /**
     * Read from resources, so the link assertions follow whatever URL scheme the build defines.
     */
    private val scheme = app.getString(R.string.ma2_app_url_scheme_name)

    @After
    fun tearDown() {
        // Koin's global context is closed after every test.
        stopKoin()
    }

    /** A Marketing Cloud inbox push received through the app's FCM service. */
    private fun inboxPush(id: String, subject: String, sent: String, url: String? = null) {
        // "_m" carries the message id, which the tap test later reads back as both pushId and
        // messageId. The url key is added only when a link is given, so messages without one have
        // no link at all.
        val bundle = Bundle().apply {
            putString("_m", id)
            putString("alert", subject)
            putString("title", subject)
            putString("inbox", "1")
            url?.let { putString("url", it) }
            // The sent time is parsed as UTC. For example, "2024-12-01 03:00" becomes the instant
            // the tap event reports as "2024-12-01T03:00:00.000Z".
            putLong("google.sent_time", utc.parse(sent)!!.time)
        }
        // A fresh service instance is created for each push, and onMessageReceived is called
        // directly, as the messaging library would call it.
        Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
        // Runs what the SDK posted to the main looper, so each push is stored before the next push
        // or before open().
        idle()
    }

    /**
     * Locale.US and a fixed UTC zone make parsing independent of the machine's locale and time
     * zone.
     */
    private val utc = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Runs only the tasks already due at the looper's current clock time; it does not advance the
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (the list's 400 ms hold runs on real time). */
    private fun idleUntil(done: () -> Boolean) {
        // The budget is 5 s of real time, checked after each step.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Each round first advances the paused looper's clock by 20 ms, running delayed tasks
            // that fall due. It then sleeps 20 ms of real time, so waits measured on the wall
            // clock can also pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun inbox(): List<InboxMessage> {
        var messages: List<InboxMessage>? = null
        // The callback assigns messages. idle() lets it run if it was posted, and the !! below
        // fails the test if it never ran.
        MarketingCloudManager.messages { messages = it.inboxMessageManager.messages }
        idle()
        return messages!!
    }

    private fun events(): MutableList<Event> {
        val events = mutableListOf<Event>()
        // Every event is appended under a lock on the list. The same list is returned, so events
        // that arrive after this call keep landing in it.
        SFMCSdk.requestSdk { sdk -> sdk.components.eventManager.subscribe { synchronized(events) { events += it } } }
        idle()
        return events
    }

    /**
     * Looks up the inbox tab's list, loading view and placeholder once, by id, from the given
     * activity.
     */
    private class Screen(val activity: NotificationActivity) {
        val list: RecyclerView = activity.findViewById(R.id.notification_smfc_contents)
        val loading: View = activity.findViewById(R.id.notification_smfc_loading)
        val placeholder: View = activity.findViewById(R.id.notification_smfc_placeholder)

        fun rows(): List<View> {
            // Forces an exact 1080×4000 measure and layout so the RecyclerView creates its child
            // views. Only rows that fit in 4000 px are returned.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }

        fun texts(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    }

    private fun open(): Screen {
        // setup() runs the activity through create, start and resume. The wait then lasts until
        // the first load has hidden the loading view.
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        idleUntil { activity.findViewById<View>(R.id.notification_smfc_loading)?.visibility == View.GONE }
        // The SDK's start-up result, delivered over the first resumed activity, opens the home screen.
        shadowOf(activity).clearNextStartedActivities()
        return Screen(activity)
    }

    @Test
    fun inboxTabListsTheRefreshedInboxNewestFirstInJapanTime() {
        // The older message is pushed first, so the newest-first order on screen comes from
        // sorting, not from arrival order.
        inboxPush("m1", "古いお知らせ", "2024-12-01 03:00")
        inboxPush("m2", "新しいお知らせ", "2024-12-01 15:00")
        val screen = open()

        assertEquals(View.VISIBLE, screen.list.visibility)
        assertEquals(View.GONE, screen.placeholder.visibility)
        val rows = screen.rows()
        assertEquals(listOf("新しいお知らせ", "古いお知らせ"), rows.map { screen.texts(it, R.id.notification_item_title) })
        // 15:00 UTC is the next day in Japan.
        assertEquals(listOf("2024/12/02", "2024/12/01"), rows.map { screen.texts(it, R.id.notification_item_date) })
        val tabs = screen.activity.findViewById<TabLayout>(R.id.notification_tabs)
        // The tab labels are read in tab order.
        assertEquals(listOf("お知らせ", "プッシュ通知"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun theLayoutsBindingBindsOnceTheTabItemsAreTabs() {
        // Inflates the layout against the app theme without any activity, so only the layout
        // itself decides that two tabs exist.
        val binding = ActivityNotificationBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme)))
        assertEquals(2, binding.notificationTabs.tabCount)
    }

    @Test
    fun equalSendDatesFallBackToDescendingId() {
        // Both messages have the same send time and are pushed as "b" then "a". The expected
        // order, B before A, is the ids in descending order.
        inboxPush("b", "B", "2024-12-01 03:00")
        inboxPush("a", "A", "2024-12-01 03:00")
        val screen = open()
        assertEquals(listOf("B", "A"), screen.rows().map { screen.texts(it, R.id.notification_item_title) })
    }

    @Test
    fun emptyInboxShowsThePlaceholderAndReloadShowsWhatTheRefreshBrought() {
        val screen = open()
        assertEquals(View.GONE, screen.list.visibility)
        assertEquals(View.VISIBLE, screen.placeholder.visibility)

        inboxPush("m1", "届いたお知らせ", "2024-12-01 03:00")
        // The reload is clicked after a new push has arrived, so the refreshed list must contain
        // it.
        screen.activity.findViewById<View>(R.id.notification_smfc_reload).performClick()
        // The loading view shows at once, and the result is held for at least 400 ms.
        assertEquals(View.VISIBLE, screen.loading.visibility)
        val started = System.currentTimeMillis()
        idleUntil { screen.loading.visibility == View.GONE }
        // The 400 ms is measured in real time, from the click until the loading view is gone.
        assertTrue(System.currentTimeMillis() - started >= 400)

        assertEquals(View.VISIBLE, screen.list.visibility)
        assertEquals(View.GONE, screen.placeholder.visibility)
        assertEquals(listOf("届いたお知らせ"), screen.rows().map { screen.texts(it, R.id.notification_item_title) })
    }

    @Test
    fun tapSendsTheEventMarksReadTracksTheOpenAndOpensTheLink() {
        inboxPush("m1", "セール", "2024-12-01 03:00", url = "sale/1")
        val screen = open()
        // Subscribing only after the screen is open means single() below sees just the events
        // caused by the tap.
        val events = events()

        screen.rows().single().performClick()
        idle()

        val tap = events.single { it.name == "appTapEvent" }.attributes
        assertEquals("PushHistoryDetail", tap["eventName"])
        assertEquals("m1", tap["pushId"])
        assertEquals("セール", tap["pushTitle"])
        assertEquals("2024-12-01T03:00:00.000Z", tap["pushDate"])
        assertEquals("sale/1", tap["pushLink"])
        assertEquals(mapOf("messageId" to "m1"), events.single { it.name == "InboxOpen" }.attributes)
        assertTrue(inbox().single().read)
        val started = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("$scheme://sale/1", started.dataString)
    }

    @Test
    fun linksKeepTheAppSchemeAndMessagesWithoutLinkOpenNothing() {
        // A link that already has the app scheme is expected unchanged, with no second prefix.
        inboxPush("m1", "アプリ内", "2024-12-02 03:00", url = "$scheme://coupon/1")
        inboxPush("m2", "リンクなし", "2024-12-01 03:00")
        val screen = open()
        val rows = screen.rows()

        rows[0].performClick()
        assertEquals("$scheme://coupon/1", shadowOf(screen.activity).nextStartedActivity.dataString)
        rows[1].performClick()
        idle()
        // Tapping the message without a link starts no activity.
        assertNull(shadowOf(screen.activity).nextStartedActivity)
    }

    @Test
    fun pushBoxTabShowsTheHistoryWithoutItsOwnToolbarAndOpeningStoresTheCheckedTime() {
        // Nothing is stored before the screen first opens; opening it is what stores the checked
        // date.
        assertNull(PreferencesManager(app).getPushBoxCheckedDate())
        val screen = open()
        assertNotNull(PreferencesManager(app).getPushBoxCheckedDate())

        // The page is switched without smooth scrolling. The page's view is still created
        // asynchronously, so the next line waits for any ListView under the decor view.
        screen.activity.findViewById<ViewPager2>(R.id.notification_pager).setCurrentItem(1, false)
        idleUntil { findList(screen.activity.window.decorView) != null }
        val list = findList(screen.activity.window.decorView)!!
        val root = list.parent as ViewGroup
        // The list's parent must hold exactly one Toolbar, and that Toolbar must be hidden.
        val toolbar = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Toolbar>().single()
        assertEquals(View.GONE, toolbar.visibility)
        idleUntil { list.adapter != null }
        // The shipped history, newest first.
        assertEquals(2, list.adapter.count)
        // Item 0 is matched by a substring of its toString(), not by a bound view.
        assertTrue(list.adapter.getItem(0).toString().contains("クーポンが届きました"))
    }

    @Test
    fun pushBoxTapNavigatesWithThePushIdAndBlocksCouponsWhileLoggedOut() {
        // This data message has no inbox flag, so it is expected in the push history rather than
        // in the inbox.
        Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage(Bundle().apply {
                putString("nautilus_push_id", "9100")
                putString("nautilus_transition", "https://example.com/news")
                putLong("google.sent_time", System.currentTimeMillis())
            })
        )
        val screen = open()
        screen.activity.findViewById<ViewPager2>(R.id.notification_pager).setCurrentItem(1, false)
        idleUntil { findList(screen.activity.window.decorView)?.adapter != null }
        val list = findList(screen.activity.window.decorView)!!

        // Newest first: 9100 is a web link, 9002 a coupon, 9001 a content.
        list.performItemClick(null, 0, 0)
        assertEquals("https://example.com/news", shadowOf(screen.activity).nextStartedActivity.dataString)
        // The dialog count is taken before the click, so the +1 proves exactly one new dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        list.performItemClick(null, 1, 1)
        idle()
        assertNull(shadowOf(screen.activity).nextStartedActivity)
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        assertEquals(app.getString(R.string.error_dlg_coupon_not_login), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message)

        list.performItemClick(null, 2, 2)
        val started = shadowOf(screen.activity).nextStartedActivity
        // The content tap passes on both the content id and the push id.
        assertEquals("101", started.getStringExtra("content_id"))
        assertEquals("9001", started.getStringExtra("notificationPushId"))
    }

    @Test
    fun theSdkPushBoxScreenAlsoStoresTheCheckedTime() {
        Robolectric.buildActivity(com.seldedex.ma2.notification_ui.view.NautilusNotificationListViewActivity::class.java).setup()
        // This screen stores the checked time (getPushBoxCheckedTime), while the notification
        // screen is checked through getPushBoxCheckedDate.
        assertNotNull(PreferencesManager(app).getPushBoxCheckedTime())
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null when there is
     * none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun badgeShowsNewHistoryAndUnreadInboxAndClearsAfterViewing() {
        // The view model is built directly on the application, with no screen attached.
        val model = TopViewModel(app)
        fun badge(): Boolean {
            model.updateNotification()
            // idleUntil { true } does a single 20 ms clock step and returns; the idle() after it
            // runs whatever fell due.
            idleUntil { true }
            idle()
            return model.existsNotification.value!!
        }
        // The shipped push history is newer than a push box never checked.
        assertTrue(badge())
        val screen = open()
        // The activity is finished at once; the checked time was already stored when it opened.
        screen.activity.finish()
        assertFalse(badge())
        // A push received after viewing is new again.
        Thread.sleep(1100)
        Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage(Bundle().apply { putString("nautilus_push_id", "501"); putLong("google.sent_time", System.currentTimeMillis()) })
        )
        assertTrue(badge())
        // Opening the screen again stores a checked time later than the new push.
        open().activity.finish()
        assertFalse(badge())

        inboxPush("m1", "未読", "2024-12-01 03:00")
        assertTrue(badge())
        val again = open()
        // Viewing the inbox leaves unread messages counted; reading them clears the badge.
        assertTrue(badge())
        // Tapping the only row marks it read, and with no unread inbox messages left, the badge
        // clears.
        again.rows().single().performClick()
        idle()
        assertFalse(badge())
    }
}
