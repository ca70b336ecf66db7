/*
 * Exercises MainActivity's bottom tabs, back handling, navigation by route, push launches, launch
 * URLs, location requests and the per-tab analytics, mostly while logged out; tests that need a
 * member call login before start. A tab change is made by setting
 * BottomNavigationView.selectedItemId and idling the main looper, after which the NavController's
 * destination and the selected item are compared. Dialogs are read through ShadowAlertDialog,
 * which start resets so a test sees only dialogs raised after launch. Started activities are read
 * from the application shadow's queue, and each read pops one intent.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import com.seldedex.ma2.core.location.NautilusLocationProvider
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.seldedex.ma2.R
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.view.TopViewModel
import com.seldedex.ma2.standin.NautilusScreenActivity
import com.seldedex.ma2.standin.NautilusScreenFragment
import com.seldedex.ma2.view.TopFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class MainActivityTabsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null unless login ran, so tearDown's safe call skips stopping it.
     */
    private var backend: BackendServer? = null
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val tabs get() = activity.findViewById<BottomNavigationView>(R.id.home_navigation)

    @Before
    fun setUp() {
        // Runs anything already queued on the main looper before the test begins.
        idle()
    }

    @After
    fun tearDown() {
        stopKoin()
        backend?.stop()
        if (LoginManager.isLogin()) LoginManager.logout()
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Launches the app from its launcher activity, which goes on to MainActivity once the SDK is up. */
    private fun launch(): android.content.Intent {
        // setup drives create, start and resume on the launcher activity built from the package's
        // own launch intent.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun start() {
        controller = launchApp()
        // Dialogs raised during launch are forgotten, so dialogMessage reflects only what the test
        // triggers.
        ShadowAlertDialog.reset()
    }

    private fun login() {
        backend = startBackend()
        loginMember()
    }

    /**
     * The safe cast yields null when there is no dialog or when the latest one is not an
     * AlertDialog.
     */
    private fun dialogMessage(): String? =
        (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    /**
     * Pops the next started activity whatever it is, but returns a route only when that activity
     * is NautilusScreenActivity.
     */
    private fun startedRoute(): String? =
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == NautilusScreenActivity::class.java.name }
            ?.getStringExtra(NautilusScreenFragment.ARG_ROUTE)

    @Test
    fun tabsShowTheirScreensAndRefuseLoginOnlyTabsWhileLoggedOut() {
        start()
        assertEquals(MainActivity.nav_graph.dest.tab1, activity.getNavController().currentDestination?.id)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.home_main_content_view)!!.childFragmentManager.fragments.any { it is TopFragment })

        // While logged out, each of these tabs shows its own login dialog, and both the bottom bar
        // and the NavController stay on tab 1.
        listOf(
            MainActivity.nav_graph.dest.tab2 to R.string.error_dlg_coupon_not_login,
            MainActivity.nav_graph.dest.tab3 to R.string.error_dlg_member_card_login_required_message,
            MainActivity.nav_graph.dest.tab4 to R.string.error_dlg_my_car_info_not_login,
        ).forEach { (tab, message) ->
            tabs.selectedItemId = tab
            idle()
            assertEquals(app.getString(message), dialogMessage())
            assertEquals(MainActivity.nav_graph.dest.tab1, tabs.selectedItemId)
            assertEquals(MainActivity.nav_graph.dest.tab1, activity.getNavController().currentDestination?.id)
        }

        // Tab 5 needs no login, so it opens.
        tabs.selectedItemId = MainActivity.nav_graph.dest.tab5
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab5, activity.getNavController().currentDestination?.id)
    }

    @Test
    fun memberCardTabOpensTheFloatingCardAndStaysOnItsTab() {
        login()
        start()
        tabs.selectedItemId = MainActivity.nav_graph.dest.tab2
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab2, activity.getNavController().currentDestination?.id)

        // Logged in, tab 3 opens the floating card instead of navigating:
        // floatingMemberCardInfoState is set while both the destination and the selected item stay
        // on tab 2.
        tabs.selectedItemId = MainActivity.nav_graph.dest.tab3
        idle()
        val topViewModel = ViewModelProvider(activity, TopViewModel.Factory(app))[TopViewModel::class.java]
        assertNotNull(topViewModel.floatingMemberCardInfoState.value)
        assertEquals(MainActivity.nav_graph.dest.tab2, activity.getNavController().currentDestination?.id)
        assertEquals(MainActivity.nav_graph.dest.tab2, tabs.selectedItemId)
    }

    @Test
    fun backReturnsToTheFirstTabThenFinishes() {
        start()
        // selectTab(5) lands on tab5, as the next assertion checks.
        activity.selectTab(5)
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab5, activity.getNavController().currentDestination?.id)

        // The first back from another tab returns to tab 1 and keeps the activity open; a second
        // back on tab 1 finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab1, activity.getNavController().currentDestination?.id)
        assertEquals(MainActivity.nav_graph.dest.tab1, tabs.selectedItemId)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigateSelectsTheTabOfAnMa1OrMa2PathAndLeavesOthersToTheRouter() {
        start()
        // The SDK asks the host first: MA1's "contents" is MA2's "content", tab 5.
        assertTrue(NautilusNavigation.navigate("contents"))
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab5, tabs.selectedItemId)
        // Names that match a tab are handled by the activity and return true.
        assertTrue(activity.navigate("top"))
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab1, tabs.selectedItemId)

        // A route that is no tab is refused by the activity, but the SDK's navigate still takes
        // it. The started screen receives the route pattern with its ${shop_id} placeholder, not
        // the id 3; the backslash keeps the $ literal in Kotlin.
        assertFalse(activity.navigate("shop_detail:3"))
        assertTrue(NautilusNavigation.navigate("shop_detail:3"))
        assertEquals("shop_detail:\${shop_id}", startedRoute())
    }

    @Test
    fun launchFromAPushOpensItsCommandOrRefusesACouponWhileLoggedOut() {
        val push = { command: String ->
            MainActivity.createIntent(app).putExtras(LaunchedParams.createBundle(command, "12", "1", "title"))
        }
        // SplashActivity runs first so that the SDK is up before MainActivity is built directly
        // with the push intent.
        launch()
        controller = Robolectric.buildActivity(MainActivity::class.java, push("individual_coupon:5")).setup()
        idle()
        // A coupon command while logged out raises the coupon login dialog and starts no screen.
        assertEquals(app.getString(R.string.error_dlg_coupon_not_login), dialogMessage())
        assertEquals(null, startedRoute())
        // The first activity is torn down here so that tearDown only has to handle the second.
        controller.pause().stop().destroy()

        controller = Robolectric.buildActivity(MainActivity::class.java, push("shop_detail:7")).setup()
        idle()
        assertEquals("shop_detail:\${shop_id}", startedRoute())
        // Once handled, the intent's extras no longer parse to launch params.
        assertEquals(null, LaunchedParams.parse(activity.intent.extras))
    }

    @Test
    fun linkToAPageOpensTheUrlAfterTheLinksScheme() {
        start()
        AppSettings.appLaunchUrl = Uri.parse("ma2://https://example.com/page")
        controller.pause().resume()
        idle()
        assertEquals("https://example.com/page", shadowOf(app).nextStartedActivity.getStringExtra("nautilus_in_app_browser_url"))
    }

    @Test
    fun locationForTheSdkFailsWhenThePermissionIsRefused() {
        start()
        var failures = 0
        val callback = object : NautilusLocationProvider.Callback {
            override fun onSuccessUpdateLocation(location: Location) = throw AssertionError("no location was allowed")
            override fun onFailureUpdateLocation() { failures++ }
        }
        activity.requestUpdateUserLocation(callback)
        // Fine location is denied with nothing else granted, and the callback fails at once,
        // synchronously.
        activity.onRequestPermissionsResult(13, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(1, failures)

        // Once a rationale is due, the request shows an explanation dialog first, and declining it
        // fails the callback a second time.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        activity.requestUpdateUserLocation(callback)
        val rationale = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("現在位置の取得を行うため、位置情報にアクセスを行います", shadowOf(rationale).message.toString())
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(2, failures)
    }

    @Test
    fun eachTabTapSendsItsAnalyticsAndMarketingCloudEvents() {
        login()
        start()
        // Analytics and Marketing Cloud events are recorded separately; a CopyOnWriteArrayList is
        // used because SDK callbacks may arrive on another thread.
        val events = recordAnalyticsEvents()
        val sfmc = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()
        SFMCSdk.requestSdk { sdk -> sdk.components.eventManager.subscribe { sfmc += it.map { e -> e.name to e.attributes } } }
        idle()
        // The logged-in member's card number is expected as the userId in every tap event.
        val card = LoginManager.getPointCardNumber()!!
        // Each row holds the tab to tap, the analytics event name expected, and the Marketing
        // Cloud event name with its eventName, or null where none is sent.
        listOf(
            Triple(MainActivity.nav_graph.dest.tab2, "tap coupon tab", "couponEvent" to "CouponList"),
            Triple(MainActivity.nav_graph.dest.tab3, "tap work membercard", null),
            Triple(MainActivity.nav_graph.dest.tab4, "tap My car info tab", "appTapEvent" to "MyCarInfo"),
            Triple(MainActivity.nav_graph.dest.tab5, "tap contents tab", "appTapEvent" to "Notification"),
            Triple(MainActivity.nav_graph.dest.tab1, "tap home tab", null),
        ).forEach { (tab, event, sfmcEvent) ->
            events.clear()
            // Both lists are cleared per tab, so each assertion sees only that tab's events.
            sfmc.clear()
            tabs.selectedItemId = tab
            idle()
            assertTrue("$event in ${events.map { it.eventName }}", events.any { it.eventName == event })
            // Only appTapEvent and couponEvent are compared, so other SDK events are ignored.
            // listOfNotNull turns a null row into an empty expected list.
            assertEquals(
                listOfNotNull(sfmcEvent?.let { (name, tap) -> name to mapOf("eventName" to tap, "userId" to card) }),
                sfmc.filter { it.first == "appTapEvent" || it.first == "couponEvent" }
            )
        }
    }

    @Test
    fun locationFallsBackToTheFusedClientWhenOnlyCoarseIsGranted() {
        start()
        // Coarse location is granted, so a denial of fine location is not a refusal.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        var failures = 0
        val callback = object : NautilusLocationProvider.Callback {
            override fun onSuccessUpdateLocation(location: Location) = throw AssertionError("no location service here")
            override fun onFailureUpdateLocation() { failures++ }
        }
        activity.requestUpdateUserLocation(callback)
        activity.onRequestPermissionsResult(13, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Not refused outright: the fused client is asked, and it answers later (a failure, with no Play services here).
        assertEquals(0, failures)
        // Polls for up to 100 rounds of 50 ms (5 s), stopping as soon as the asynchronous failure
        // arrives.
        repeat(100) { if (failures == 0) { Thread.sleep(50); idle() } }
        assertEquals(1, failures)

        // Where a rationale would be due, the coarse permission also goes straight to the client.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        activity.requestUpdateUserLocation(callback)
        // Even with a rationale due, no dialog appears, because the coarse grant goes straight to
        // the fused client.
        assertEquals(null, ShadowAlertDialog.getLatestDialog())
        repeat(100) { if (failures == 1) { Thread.sleep(50); idle() } }
        assertEquals(2, failures)
    }
}
