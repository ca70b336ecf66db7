/*
 * Launches MainActivity without a login and checks what the home screen builds from the local
 * NautilusServer's data. The checks cover the coupon list overlays, the in-app browser links
 * behind the SNS buttons and drawer items, the drawer's introduction and history pages, and the
 * Marketing Cloud event sent when a banner is tapped. A test that needs specific data writes a
 * JSON body into NautilusServer.replaced under a key such as "coupons" or "banners" before start,
 * and tearDown clears that map so the next test gets the default answers. Asynchronous work is
 * flushed with idle, which alternates main-looper idling with short sleeps so results posted from
 * other threads still arrive.
 */
package com.seldedex.ma2.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.seldedex.ma2.R
import com.seldedex.ma2.core.NautilusServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.view.WebServiceFragment
import com.seldedex.ma2.introduction.NautilusIntroduction
import com.seldedex.ma2.introduction.NautilusIntroductionActivity
import com.seldedex.ma2.view.TopFragment
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The home screen's coupon overlays, drawer and SNS links and banner events, as TopFragment wires them. */
@RunWith(AppTestRunner::class)
class MainActivityEventsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @After
    fun tearDown() {
        stopKoin()
        // replaced is shared static state; entries left behind would change what later tests
        // receive.
        NautilusServer.replaced.clear()
        if (LoginManager.isLogin()) LoginManager.logout()
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    /**
     * Five rounds of idling, with 50 ms of sleep after each (about 250 ms in all), let work that
     * finishes on background threads post back to the main looper. A single idle would miss those
     * results.
     */
    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun start() {
        controller = launchApp()
    }

    /**
     * The last child fragment of the nav host is the screen currently on top; the !! fails the
     * test if the host fragment is missing.
     */
    private val shown get() = activity.supportFragmentManager.findFragmentById(R.id.home_main_content_view)!!.childFragmentManager.fragments.last()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun couponOverlayFollowsTheCouponState() {
        // The XXX pattern writes offsets such as +09:00, and Locale.US keeps the digits ASCII.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        // For example, minutesFromNow(60) gives the current time plus 3,600,000 ms, formatted in
        // the device's zone.
        val minutesFromNow = { minutes: Int -> format.format(Date(System.currentTimeMillis() + minutes * 60_000L)) }
        // Each entry's fields are meant to push one coupon into the named state. mapOf keeps
        // insertion order, so index i below follows this list.
        val states = mapOf(
            "AVAILABLE" to mapOf("maxSheet" to 0),
            "BEFORE" to mapOf("useStartDateTime" to minutesFromNow(60)),
            "USED" to mapOf("couponUseDateTime" to minutesFromNow(-1)),
            "USED_LIMITED" to mapOf("couponUseDateTime" to minutesFromNow(-60)),
            "LIMITED" to mapOf("useEndDateTime" to minutesFromNow(-1)),
            "SOLD_OUT" to mapOf("maxSheet" to 1, "useCount" to 1),
        )
        // Map plus keeps the right-hand value on a duplicate key, so a state's fields override the
        // defaults. For BEFORE, useStartDateTime becomes an hour ahead instead of 2024. The title
        // is the state's name so each row can be identified by its text.
        val coupons = states.entries.mapIndexed { i, (state, fields) ->
            JSONObject(mapOf(
                "couponId" to 9000 + i, "couponType" to "COMMON", "couponTitle" to state, "sortNumber" to i,
                "publishStartDateTime" to "2024-01-01T00:00:00+09:00", "publishEndDateTime" to "2099-12-31T23:59:59+09:00",
                "useStartDateTime" to "2024-01-01T00:00:00+09:00", "useEndDateTime" to "2099-12-31T23:59:59+09:00",
                "usedValidMinutes" to 15
            ) + fields)
        }
        NautilusServer.replaced["coupons"] = JSONObject().put("coupons", JSONArray(coupons)).toString()
        start()

        val row = activity.findViewById<View>(R.id.coupon_contents).findViewById<RecyclerView>(R.id.recyclerView)
        // A 20000 px wide measure lays out every item. findViewHolderForAdapterPosition returns
        // null for items that were not laid out, and the !! below would then fail.
        row.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 20000, 600)
        // Maps each row's title to its overlay drawable's resource id, or to null when
        // view_overlay is GONE.
        val overlays = (0 until row.adapter!!.itemCount).associate { position ->
            val item = row.findViewHolderForAdapterPosition(position)!!.itemView
            val overlay = item.findViewById<ImageView>(R.id.image_overlay)
            item.findViewById<TextView>(R.id.textView).text.toString() to
                if (item.findViewById<View>(R.id.view_overlay).visibility == View.GONE) null
                else shadowOf(overlay.drawable).createdFromResId
        }
        // With usedValidMinutes at 15, a coupon used 1 minute ago still shows no overlay, while
        // one used 60 minutes ago gets the used overlay. LIMITED and SOLD_OUT share the expire
        // overlay.
        assertEquals(
            mapOf(
                "AVAILABLE" to null,
                "BEFORE" to R.drawable.ma_coupon_list_cell_overlay_before_publish,
                "USED" to null,
                "USED_LIMITED" to R.drawable.ma_coupon_list_cell_overlay_used,
                "LIMITED" to R.drawable.ma_coupon_list_cell_overlay_expire,
                "SOLD_OUT" to R.drawable.ma_coupon_list_cell_overlay_expire,
            ),
            overlays
        )
    }

    @Test
    fun snsAndDrawerLinksOpenTheUrlsTheirKeysName() {
        start()
        mapOf(
            R.id.twitter_button to R.string.redirect_key_twitter,
            R.id.youtube_button to R.string.redirect_key_youtube,
            R.id.line_button to R.string.redirect_key_line,
            R.id.drawer_menu_item_faq to R.string.redirect_key_faq,
            R.id.drawer_menu_item_terms_of_use to R.string.redirect_key_rule,
            R.id.drawer_menu_item_privacy_policy to R.string.redirect_key_privacy,
        ).forEach { (item, key) ->
            click(item)
            // nextStartedActivity pops the queue, so each pass reads only the intent its own click
            // started.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(NautilusInAppBrowserActivity::class.java.name, opened.component?.className)
            // The browser URL is the redirect base followed by the key string named for that
            // button.
            assertEquals("http://localhost/redirect/" + app.getString(key), opened.getStringExtra("nautilus_in_app_browser_url"))
        }
    }

    @Test
    fun drawerOpensTheIntroductionAndTheHistoryPages() {
        start()
        click(R.id.drawer_menu_item_intro)
        val intro = shadowOf(app).nextStartedActivity
        assertEquals(NautilusIntroductionActivity::class.java.name, intro.component?.className)
        assertArrayEquals(
            intArrayOf(R.drawable.introduction_1, R.drawable.introduction_2, R.drawable.introduction_3),
            intro.getIntArrayExtra(NautilusIntroduction.EXTRA_IMAGE_RESOURCE_IDS)
        )

        // The history items swap the home content in place rather than starting an activity, so
        // they are checked through the shown fragment's arguments.
        listOf(R.id.drawer_menu_item_purchase_history to R.string.web_url_path_purchase_history,
            R.id.drawer_menu_item_work_history to R.string.web_url_path_work_history).forEach { (item, path) ->
            click(item)
            idle()
            val page = shown.requireArguments()
            // Only the suffix is compared, leaving the base URL free.
            assertTrue(page.getString(WebServiceFragment.EXTRA_KEY_URL)!!.endsWith(app.getString(path)))
            assertTrue(page.getBoolean(WebServiceFragment.EXTRA_KEY_NEEDS_SSO))
            // Back must return to TopFragment before the next item is tried.
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertTrue(shown is TopFragment)
        }
    }

    @Test
    fun bannerTapsSendTheSlideBannerEvent() {
        // IN_APP banners carry their link in transParam; the other link types use linkUrl.
        val banner = { id: Int, type: String, link: String ->
            JSONObject().put("bannerId", id).put("sortNo", id).put("bannerManageTitle", "b$id").put("linkType", type)
                .put(if (type == "IN_APP") "transParam" else "linkUrl", link)
        }
        NautilusServer.replaced["banners"] = JSONObject().put("banners", JSONArray(listOf(
            banner(1, "IN_APP", "content:102"), banner(2, "INTERNAL", "https://example.com/in"), banner(3, "EXTERNAL", "https://example.com/out")
        ))).toString()
        start()
        // A CopyOnWriteArrayList is used because the SDK may deliver events on another thread
        // while the test reads the list.
        val events = CopyOnWriteArrayList<Map<String, Any?>>()
        // Keeps only appTapEvent attributes, so other SDK events do not affect the count below.
        SFMCSdk.requestSdk { sdk -> sdk.components.eventManager.subscribe { events += it.filter { e -> e.name == "appTapEvent" }.map { e -> e.attributes } } }
        // Lets the requestSdk callback run, so the subscription exists before any tap.
        idle()

        // The tiles sit two ViewGroups below container_banner_top, and the test expects tile i to
        // be banner i + 1.
        val tiles = ((activity.findViewById<ViewGroup>(R.id.container_banner_top).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup)
        listOf("content:102", "https://example.com/in", "https://example.com/out").forEachIndexed { i, link ->
            tiles.getChildAt(i).performClick()
            idle()
            // userId is empty because no one is logged in. bannerIndex is the 1-based Int, while
            // bannerId is the same number as a String.
            assertEquals(
                mapOf("eventName" to "SlideBanner", "userId" to "", "bannerIndex" to i + 1, "bannerId" to "${i + 1}", "bannerName" to "b${i + 1}", "bannerLink" to link),
                events.last()
            )
        }
        // Exactly one event per tap, with no duplicates.
        assertEquals(3, events.size)
    }
}
