/*
 * These Robolectric tests check MainActivity's home screen. Each test calls start, optionally
 * logging a member in against a local BackendServer first. It then clicks views of the TopFragment
 * or the drawer and checks what results: the latest dialog, the next started Intent, the selected
 * bottom tab, or the WebServiceFragment now shown. The fragment getters are computed on every
 * read, so they reflect the screen after each navigation. tearDown undoes the backend, Koin and
 * login state so that each test starts again from a logged-out launch.
 */
package com.seldedex.ma2.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.app.recordAnalyticsEvents
import com.seldedex.ma2.app.launchApp
import com.seldedex.ma2.app.loginMember
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.CustomCipher
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.view.WebServiceFragment
import com.seldedex.ma2.standin.NautilusScreenActivity
import com.seldedex.ma2.standin.NautilusScreenFragment
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class TopFragmentTest {

    /**
     * The application under test, used for string resources, PreferencesManager and for reading
     * the activities it was asked to start.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null when start was called without a login ID, so tearDown then has no server to stop.
     */
    private var backend: BackendServer? = null
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        idle()
    }

    @After
    fun tearDown() {
        // Koin holds one global context per process, so it is stopped after each test before
        // another launch.
        stopKoin()
        backend?.stop()
        // The login lasts beyond the test, so a later test's start() without a login ID would
        // otherwise not begin logged out.
        if (LoginManager.isLogin()) LoginManager.logout()
        // The check covers a test that fails before launchApp runs; reading an unset lateinit
        // property would throw and hide that first failure.
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    /**
     * Runs five rounds of queued main-looper work with a real 50 ms pause between rounds. Work
     * done off the main thread therefore has time to post its results before the next round; a
     * single idle would run only what is queued at that moment.
     */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * With a login ID, the backend is started and the member is logged in before the launch, so
     * the app opens logged in. Without one, no backend is started and the app opens logged out.
     */
    private fun start(loginId: String? = null) {
        if (loginId != null) {
            backend = startBackend()
            loginMember(loginId)
        }
        controller = launchApp()
    }

    /**
     * The fragment inside home_main_content_view, whose child fragments are the pages of the
     * current tab; the !! fails the test if there is none.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.home_main_content_view)!!
    /**
     * The most recently added child, which is the page a tap has just opened.
     */
    private val shown: Fragment get() = host.childFragmentManager.fragments.last()
    /**
     * Found by type rather than position, so it still resolves after other pages are added on top
     * of it.
     */
    private val top get() = host.childFragmentManager.fragments.first { it is TopFragment }
    private fun view(id: Int): View = top.requireView().findViewById(id)
    /**
     * The selected item ID, compared against the nav_graph destination IDs.
     */
    private fun tab() = activity.findViewById<BottomNavigationView>(R.id.home_navigation).selectedItemId

    /**
     * Null when there is no latest dialog or it is not an AlertDialog.
     */
    private fun dialogMessage(): String? =
        (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    /**
     * Each call takes the next recorded Intent off Robolectric's queue, so once all are taken it
     * returns null. loginOnlyButtonsAskForALoginWhileLoggedOut relies on that null to show that no
     * activity was started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Null unless the page shown is a WebServiceFragment, which keeps its URL in its arguments.
     */
    private fun shownUrl(): String? = (shown as? WebServiceFragment)?.arguments?.getString(WebServiceFragment.EXTRA_KEY_URL)

    private fun row(id: Int): RecyclerView = view(id).findViewById(R.id.recyclerView)

    /**
     * A RecyclerView has no view holders until it has been measured and laid out. The forced
     * 1080×600 pass makes position 0 exist before its card is clicked.
     */
    private fun tapFirst(row: RecyclerView) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 1080, 600)
        row.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
    }

    @Test
    fun rowsShowTheSdkListsAndTapsOpenTheirDetails() {
        start()
        val contents = row(R.id.contents_content)
        val coupons = row(R.id.coupon_contents)
        assertTrue(contents.adapter!!.itemCount in 1..10)
        assertTrue(coupons.adapter!!.itemCount in 1..10)

        tapFirst(contents)
        val content = started()!!
        assertEquals(NautilusScreenActivity::class.java.name, content.component?.className)
        // The route keeps a literal ${content_id} placeholder (the $ is escaped), and the ID
        // itself travels as the content_id extra.
        assertTrue(content.getStringExtra(NautilusScreenFragment.ARG_ROUTE)!!.endsWith(":\${content_id}"))
        assertNotNull(content.getStringExtra("content_id"))

        tapFirst(coupons)
        val coupon = started()!!
        assertTrue(coupon.getStringExtra(NautilusScreenFragment.ARG_ROUTE)!!.contains("coupon"))
        assertNotNull(coupon.getStringExtra("coupon_id"))
    }

    @Test
    fun moreButtonsAndHomeButtonsOpenTheirScreens() {
        start("taro0001")
        // Only events sent after this line are recorded, so the launch itself is not counted.
        val events = recordAnalyticsEvents()
        fun sent(name: String) = events.any { it.eventName == name }
        view(R.id.contents_content).findViewById<View>(R.id.moreTextView).performClick()
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab5, tab())
        // Goes back to tab 1 before the next tap, because view() looks up views inside the
        // TopFragment's own view.
        activity.selectTab(1)
        idle()
        view(R.id.coupon_contents).findViewById<View>(R.id.moreTextView).performClick()
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab2, tab())
        activity.selectTab(1)
        idle()

        view(R.id.my_car_info_item).performClick()
        idle()
        assertEquals(MainActivity.nav_graph.dest.tab4, tab())
        assertTrue(shownUrl()!!.endsWith(app.getString(R.string.web_url_path_car_info)))
        assertTrue(sent("tap My car info from top"))
        activity.selectTab(1)
        idle()

        view(R.id.shop_online_item).performClick()
        val shop = started()!!
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertTrue(shop.dataString!!.startsWith(app.getString(R.string.web_ec_shop_url) + "?accesskey="))
        // The parameter, read as a server reads a query, is the encrypted access key.
        val cipher = CustomCipher(app.getString(R.string.api_cipher_secret_key), app.getString(R.string.api_cipher_initialization_vector_key))
        assertEquals(PreferencesManager(app).getAccessKey(), cipher.decrypt(shop.data!!.getQueryParameter("accesskey")!!))
        assertTrue(sent("tap onlineshop from top"))

        view(R.id.flyer_item).performClick()
        assertEquals(app.getString(R.string.web_url_web_leaflet, "chuo"), started()!!.dataString)

        view(R.id.reservation_work).performClick()
        idle()
        assertTrue(shownUrl()!!.endsWith(app.getString(R.string.web_url_path_reserve_work)))
        // Back closes the reservation page, so the shop-locator tap and the shownUrl check act on
        // a fresh page.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        view(R.id.shop_locator_item).performClick()
        idle()
        assertTrue(shownUrl()!!.endsWith(app.getString(R.string.web_url_path_search_shop)))
        assertTrue(sent("tap search shop from top"))
    }

    @Test
    fun loginOnlyButtonsAskForALoginWhileLoggedOut() {
        start()
        // The large-buttons group is hidden while no member is logged in.
        assertEquals(View.GONE, view(R.id.button_larges).visibility)
        view(R.id.shop_online_item).performClick()
        assertEquals(app.getString(R.string.top_web_ec_not_logged_message), dialogMessage())
        view(R.id.btn_member_card).performClick()
        assertEquals(app.getString(R.string.error_dlg_member_card_login_required_message), dialogMessage())
        // Neither login-only button started an activity; only their dialogs appeared.
        assertEquals(null, started())
    }

    @Test
    fun drawerItemsOpenTheirPages() {
        start("taro0001")
        activity.findViewById<View>(R.id.drawer_menu_item_license).performClick()
        assertEquals(OssLicensesMenuActivity::class.java.name, started()!!.component?.className)

        activity.findViewById<View>(R.id.drawer_menu_item_how_to_use).performClick()
        val howTo = started()!!
        assertEquals(NautilusInAppBrowserActivity::class.java.name, howTo.component?.className)
        assertEquals("http://localhost/redirect/howto", howTo.getStringExtra("nautilus_in_app_browser_url"))

        activity.findViewById<View>(R.id.drawer_menu_item_member_update).performClick()
        idle()
        assertTrue(shownUrl()!!.endsWith(app.getString(R.string.web_url_path_edit_member_info)))
        // The member-update page is opened with the single-sign-on flag set in its arguments.
        assertTrue(shown.requireArguments().getBoolean(WebServiceFragment.EXTRA_KEY_NEEDS_SSO))
    }

    @Test
    fun bannerInAppLinkNavigatesItsRoute() {
        start()
        val carousel = view(R.id.container_banner_top) as ViewGroup
        // Follows first children down from the carousel until it reaches a view that is not a
        // ViewGroup, which is the banner that gets clicked.
        val banner = generateSequence(carousel.getChildAt(0)) { (it as? ViewGroup)?.getChildAt(0) }
            .first { it !is ViewGroup }
        banner.performClick()
        val opened = started()!!
        assertEquals("content:\${content_id}", opened.getStringExtra(NautilusScreenFragment.ARG_ROUTE))
        assertEquals("102", opened.getStringExtra("content_id"))
    }

    @Test
    fun reviewPromptIsAskedOnceAfterTheFlagIsSet() {
        // The flag is set before launch and found cleared afterwards, so the launch resets it.
        PreferencesManager(app).setShowedReviewDialog(true)
        start()
        assertFalse(PreferencesManager(app).isShowedReviewDialog())
    }

    @Test
    fun loginIdThatIsNoMailAddressShowsTheVerificationPage() {
        start("hanako02")
        // This member's login ID makes the app show the invalid-login-ID dialog right after
        // launch.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.error_dlg_loginid_invalid_message), shadowOf(dialog).message.toString())
        val before = LoginManager.getUuid()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the dialog gives the device a new UUID, which the verification page URL then
        // carries as devicecode.
        assertTrue(LoginManager.getUuid() != before)
        assertTrue(shownUrl()!!.endsWith(app.getString(R.string.web_url_path_mail_address_verification) + "?devicecode=" + LoginManager.getUuid()))
    }

    @Test
    fun loginIdDialogIsNotStackedAfterTheViewIsRecreated() {
        start("hanako02")
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Back from the verification page the view is made again; each return asks for the login ID anew.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Pause followed by resume runs the resume path again. The count below then checks that
        // exactly one dialog with this message is showing, not one per return.
        controller.pause().resume()
        idle()
        val message = app.getString(R.string.error_dlg_loginid_invalid_message)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && (it as? AlertDialog)?.let { d -> shadowOf(d).message?.toString() } == message })
    }
}
