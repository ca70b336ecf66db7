/*
 * Checks how the app routes URLs from its launch links, web links, in-app transitions,
 * notification list taps and the in-app browser. openLink stores a link in
 * AppSettings.appLaunchUrl and pauses and resumes MainActivity, which reads the stored link and
 * opens a route, a tab or a page. Web URLs go through NautilusWebHelper, which shows a login
 * dialog for gated URLs while logged out and otherwise starts an activity matching the browse
 * type. start() optionally starts the backend and logs a member in before launching, and tearDown
 * undoes each of these pieces, since the launch link, the login and the activity outlive a test
 * otherwise.
 */
package com.seldedex.ma2.custom.handler

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.app.launchApp
import com.seldedex.ma2.app.loginMember
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.messaging.NautilusMessaging
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import com.seldedex.ma2.notification_ui.view.RemoteMessageForView
import com.seldedex.ma2.standin.NautilusScreenActivity
import com.seldedex.ma2.standin.NautilusScreenFragment
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class UrlHandlerTest {

    private val app = RuntimeEnvironment.getApplication()
    private var backend: BackendServer? = null
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val scheme get() = app.getString(R.string.ma2_app_url_scheme_name)

    @Before
    fun setUp() {
        // Runs main-looper work already queued before the test starts.
        idle()
    }

    @After
    fun tearDown() {
        // The launch link is static state, so a link left unhandled would be read in the next
        // test.
        AppSettings.appLaunchUrl = null
        stopKoin()
        backend?.stop()
        // Only logs out if the test logged in, so the login state does not carry into the next
        // test.
        if (LoginManager.isLogin()) LoginManager.logout()
        // The controller exists only if start() ran; the pause, stop and destroy tear down the
        // activity the test launched.
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(login: Boolean = false) {
        if (login) {
            // The backend is started before the member logs in, and kept so tearDown can stop it.
            backend = startBackend()
            loginMember()
        }
        controller = launchApp()
        // Clears the dialogs shown during launch, so dialogMessage only sees ones raised by the
        // test itself.
        ShadowAlertDialog.reset()
    }

    /** Opens the app through the link [link], as the launcher activity records it. */
    private fun openLink(link: String) {
        AppSettings.appLaunchUrl = Uri.parse(link)
        // The pause and resume make MainActivity read the stored link, as it would after coming
        // back from the launcher activity.
        controller.pause().resume()
        idle()
    }

    /**
     * Null when no dialog was shown or the latest one is not an AlertDialog.
     */
    private fun dialogMessage(): String? =
        (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun route(intent: Intent?) = intent?.getStringExtra(NautilusScreenFragment.ARG_ROUTE)

    private fun tab() = activity.findViewById<BottomNavigationView>(R.id.home_navigation).selectedItemId

    @Test
    fun deepLinksOpenTheirRoutesTabsAndPages() {
        start()
        openLink("$scheme://individual_coupon/5")
        // While logged out, an individual coupon link opens the common coupon route.
        assertEquals("common_coupon", route(started()))
        // A handled link is cleared, so it is not opened again on the next resume.
        assertNull(AppSettings.appLaunchUrl)

        openLink("$scheme://shop_detail/3")
        val shop = started()
        // The route is a template with a placeholder; the escaped dollar keeps it literal in
        // Kotlin, and the id travels in its own extra.
        assertEquals("shop_detail:\${shop_id}", route(shop))
        assertEquals("3", shop!!.getStringExtra("shop_id"))

        openLink("$scheme://content")
        // The content and top links switch bottom tabs instead of starting an activity.
        assertEquals(MainActivity.nav_graph.dest.tab5, tab())
        openLink("$scheme://top")
        assertEquals(MainActivity.nav_graph.dest.tab1, tab())

        // A full web URL after the scheme opens in the in-app browser, with the URL in an extra.
        openLink("$scheme://https://example.com/page")
        val page = started()!!
        assertEquals(NautilusInAppBrowserActivity::class.java.name, page.component?.className)
        assertEquals("https://example.com/page", page.getStringExtra("nautilus_in_app_browser_url"))
    }

    @Test
    fun deepLinkToACouponOpensItWhileLoggedIn() {
        start(login = true)
        openLink("$scheme://individual_active_coupon/5/9")
        val coupon = started()!!
        // The two path segments fill the coupon and exchange placeholders, and the exchange id
        // travels as an extra.
        assertEquals("individual_active_coupon:\${coupon_id}:\${exchange_id}", route(coupon))
        assertEquals("9", coupon.getStringExtra("exchange_id"))
    }

    @Test
    fun urlHandlerGatesLeafletAndReservationUrlsAndFollowsTheBrowseType() {
        start()
        // RESERVATION_PATH is private, so it is read by reflection; get(null) needs it to be
        // static.
        val reservation = "http://localhost" +
            CustomWebHandler::class.java.getDeclaredField("RESERVATION_PATH").apply { isAccessible = true }.get(null)
        val leaflet = Uri.parse("https://www.${CustomWebHandler.TOKUBAI_DOMAIN}/shop/1")
        NautilusWebHelper.launchUrl(activity, leaflet, URLBrowseType.WEB_VIEW)
        // While logged out the leaflet URL shows a login dialog, and the reservation URL shows
        // another.
        assertEquals(app.getString(R.string.top_web_leaflet_not_logged_message), dialogMessage())
        NautilusWebHelper.launchUrl(activity, Uri.parse(reservation), URLBrowseType.WEB_VIEW)
        assertEquals(app.getString(R.string.error_dlg_reserve_not_login), dialogMessage())
        // Neither gated URL started an activity.
        assertNull(started())

        val page = Uri.parse("https://example.com/a")
        NautilusWebHelper.launchUrl(activity, page, URLBrowseType.WEB_VIEW)
        // WEB_VIEW opens the in-app browser; CHROME_CUSTOM_TABS starts a view intent with a custom
        // tabs session extra; EXTERNAL_APP starts a plain ACTION_VIEW without one.
        assertEquals(NautilusInAppBrowserActivity::class.java.name, started()!!.component?.className)
        NautilusWebHelper.launchUrl(activity, page, URLBrowseType.CHROME_CUSTOM_TABS)
        val tab = started()!!
        assertEquals(page, tab.data)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        NautilusWebHelper.launchUrl(activity, page, URLBrowseType.EXTERNAL_APP)
        val external = started()!!
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertFalse(external.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun leafletUrlOpensTheMembersLeafletWhileLoggedIn() {
        start(login = true)
        NautilusWebHelper.launchUrl(activity, Uri.parse("https://www.${CustomWebHandler.TOKUBAI_DOMAIN}/"), URLBrowseType.WEB_VIEW)
        // Once logged in, the leaflet URL is replaced by the members' leaflet URL built with the
        // store value "chuo".
        assertEquals(app.getString(R.string.web_url_web_leaflet, "chuo"), started()!!.dataString)
    }

    @Test
    fun inAppTransitionsAndPushBoxTapsGateCouponsWhileLoggedOut() {
        start()
        // The app sets transactionListener during launch; a coupon route while logged out is
        // answered with the login dialog and no start.
        NautilusMessaging.transactionListener!!.invokeInAppTransition("common_coupon:4")
        idle()
        assertEquals(app.getString(R.string.error_dlg_coupon_not_login), dialogMessage())
        assertNull(started())
        NautilusMessaging.transactionListener!!.invokeInAppTransition("shop_detail:2")
        assertEquals("shop_detail:\${shop_id}", route(started()))

        // Builds a notification list item whose fifth argument carries either a route or a URL.
        val message = { parameter: String ->
            RemoteMessageForView(21, 1, "t", "b", parameter, NautilusZonedDateTime("2026-01-01T00:00:00+09:00"))
        }
        val pushBox = NautilusNotificationUi.notificationListItemOnClickListener!!
        // A coupon item tapped while logged out returns false and starts nothing.
        assertFalse(pushBox.onClickNotification(message("common_coupon")))
        assertNull(started())
        assertTrue(pushBox.onClickNotification(message("https://example.com/news")))
        assertEquals("https://example.com/news", started()!!.dataString)
        assertTrue(pushBox.onClickNotification(message("shop_detail:2")))
        val shop = started()!!
        // The item's first argument, 21, is passed on as the notificationPushId extra, as text.
        assertEquals("21", shop.getStringExtra("notificationPushId"))
    }

    @Test
    fun inAppBrowserLaunchesOnlyAllowedIntentUrls() {
        start()
        val browser = Robolectric.buildActivity(
            NautilusInAppBrowserActivity::class.java,
            NautilusInAppBrowserActivity.createIntentForWebPage(app, Uri.parse("https://example.com/"))
        ).setup().get()
        // Walks the view tree one level at a time from the decor view, stopping when a level has
        // no children, and takes the first WebView found.
        val webView = generateSequence(listOf(browser.window.decorView)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<WebView>().first()
        // The WebViewClient the browser set up, whose shouldOverrideUrlLoading is called directly
        // with a built request.
        val client = shadowOf(webView).webViewClient
        val load = { url: String ->
            client.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
        }
        // Drops the starts made while the browser was set up, so started() sees only those caused
        // by the loads.
        shadowOf(app).clearNextStartedActivities()

        // An intent: URL naming a package, a component and launch flags, for an allowed package.
        val line = "intent://open#Intent;scheme=line;action=android.intent.action.VIEW;" +
            "category=android.intent.category.BROWSABLE;package=jp.naver.line.android;" +
            "component=jp.naver.line.android/.Other;launchFlags=0x10000001;end"
        assertTrue(load(line))
        val launched = started()!!
        // The package is kept but the component is dropped, and of the flags 0x10000001 only
        // 0x10000000 (FLAG_ACTIVITY_NEW_TASK) remains.
        assertEquals("jp.naver.line.android", launched.`package`)
        assertNull(launched.component)
        assertEquals(0x10000000, launched.flags)

        // Refused and unreadable intent: URLs go to the browser's own handling, as a plain link.
        listOf(line.replace("jp.naver.line.android", "com.example.other"), "intent:#Intent;launchFlags=zz;end").forEach { url ->
            load(url)
            // A refused package and unparsable flags both end as a plain view intent with the
            // whole URL as data and no package.
            val refused = started()!!
            assertNull(refused.`package`)
            assertEquals(url, refused.dataString)
        }

        // A link in the app's own scheme is handled and started with the link as data.
        assertTrue(load("$scheme://content"))
        assertEquals("$scheme://content", started()!!.dataString)
    }
}
