/*
 * Exercises the my-car screen inside MainActivity: loading every page of cars, the empty state, a
 * failed load, car selection in the bottom sheet, each record card's button, and an expired login
 * on the history link. open waits for the SDK config, logs in, registers a blank screen for the
 * home tab, starts MainActivity, and swaps a MyCarInfoFragment into the home content's child
 * fragments. It then polls until its loaded condition holds. This class's own waitFor idles the
 * main looper and sleeps between checks, giving work that posts back from other threads time to
 * arrive. The Config qualifier gives a tall 400 by 2400 dp screen, so more list rows are laid out
 * at the same time.
 */
package com.seldedex.ma2.custom.view

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.app.recordAnalyticsEvents
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.custom.api.result.CarKarte
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.identify.NautilusIdentify
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The my-car screen hosted in MainActivity's content, over the backend stand-in's members. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class MyCarInfoTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp and stopped in tearDown, even when a test fails.
     */
    private lateinit var server: BackendServer
    /**
     * Both are set by open, so any test that reads the screen must call open first.
     */
    private lateinit var activity: MainActivity
    private lateinit var fragment: MyCarInfoFragment

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /** Logs in as the app does, then shows the screen in MainActivity's content as TopFragment shows its pages. */
    private fun open(
        loginId: String,
        password: String,
        afterLogin: () -> Unit = {},
        loaded: () -> Boolean = { text(R.id.text_car_model_sum).isNotEmpty() },
    ) {
        // MainActivity's tabs come from the SDK's config, which the app's start activates.
        waitFor { NautilusConfig.isReady() }
        // Activates the fetched config, which MainActivity's tabs are built from.
        NautilusConfig.activate()
        // getOrThrow makes a failed login fail the test here, before any screen is shown.
        runBlocking { LoginManager.login(loginId, password, NautilusIdentify.getCurrentCId()!!).getOrThrow() }
        // Runs between login and showing the screen, for example to overwrite the stored access
        // key so that the load fails.
        afterLogin()
        // The home tab under the page is a blank screen here: its own screen is not this test's.
        NautilusNavigation.register("top", object : NautilusNavigation.Handler {
            override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) =
                navGraphBuilder.fragment<Fragment>(destId)
        })
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fragment = MyCarInfoFragment.newInstance()
        // The replace goes through the child manager of the fragment already in
        // home_main_content_view, and addToBackStack makes it a back-stack entry.
        activity.supportFragmentManager.findFragmentById(R.id.home_main_content_view)!!.childFragmentManager
            .beginTransaction().addToBackStack(null).replace(R.id.home_main_content_view, fragment).commit()
        // The default condition is a non-empty car count, which is set only after loading has
        // finished.
        waitFor(loaded)
    }

    private fun waitFor(condition: () -> Boolean) {
        // The limit is 20 seconds of wall-clock time; the looper's simulated time runs separately.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each pass runs what has been posted to the main looper, then sleeps 20 ms so that
            // other threads can post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle runs whatever the step that met the condition posted after it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * orEmpty returns "" while the fragment has no view, so the loaded check can poll before the
     * view exists.
     */
    private fun text(id: Int) = fragment.view?.text(id).orEmpty()
    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    /**
     * findViewHolderForAdapterPosition finds only rows that have a view holder; the !! turns a
     * missing row into a test failure.
     */
    private fun row(recycler: View, position: Int) =
        (recycler as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    private fun card(position: Int) = row(view(R.id.recycler), position)

    /** The address of the page the tap opened (Custom Tabs or a browser). */
    private fun opened(): Uri {
        var uri: Uri? = null
        // nextStartedActivity takes each started intent off the queue; the wait ends at the first
        // intent that carries a data URI.
        waitFor { uri = shadowOf(activity).nextStartedActivity?.data; uri != null }
        return uri!!
    }

    /** The alert showing [message] (the app's start may show others, such as its version notice). */
    private fun alert(message: String): AlertDialog {
        // Alerts are matched on their message, and the last showing match wins.
        fun find() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && shadowOf(it).message == message }
        waitFor { find() != null }
        return find()!!
    }

    @Test
    fun loadsEveryPageOfCarsAndShowsTheFirst() {
        open("taro0001", "pass1234")
        // Three cars come in pages of two: the count needs the second page's car too.
        assertEquals("3台", text(R.id.text_car_model_sum))
        assertEquals("トヨタ　プリウス", text(R.id.text_selected_car_name))
        assertEquals("No.0012", text(R.id.text_selected_car_number))
        assertEquals(View.VISIBLE, view(R.id.image_arrow).visibility)
        assertEquals(View.GONE, view(R.id.text_car_info_not_exist).visibility)
        assertEquals(View.GONE, view(R.id.layout_progress).visibility)
    }

    @Test
    fun aCardRecycledFromTheOilCardsMessageShowsItsSecondRow() {
        // Inspected 180 days ago, no oil change on record: the oil card's message replaces its second row.
        val car = CarKarte("C1", "N1", null, null, null, null, null, null, null,
            LocalDate.now().minusDays(180).toString(), "中央店", null, null, null, null, null)
        val adapter = MyCarInfoAdapter(car) {}
        // One holder is reused on purpose, to see what a rebind leaves behind.
        val holder = adapter.createViewHolder(FrameLayout(app), MyCarInfoAdapter.ViewType.VIEW_TYPE_CARD.ordinal)
        fun rows() = listOf(R.id.second_label, R.id.second_text).map { holder.itemView.findViewById<View>(it).visibility }
        // The inspection, summer tire and winter tire cards, each on the holder the oil card used.
        val shown = listOf(0, 3, 4).map { position ->
            adapter.bindViewHolder(holder, 2)
            assertEquals(listOf(View.GONE, View.GONE), rows())
            adapter.bindViewHolder(holder, position)
            rows()
        }
        // Each of positions 0, 3 and 4 shows both the label and the text of its second row.
        assertEquals(List(3) { listOf(View.VISIBLE, View.VISIBLE) }, shown)
    }

    @Test
    fun memberWithoutCarsSeesTheNoCarText() {
        open("hanako02", "pass5678")
        assertEquals("0台", text(R.id.text_car_model_sum))
        assertEquals(View.VISIBLE, view(R.id.text_car_info_not_exist).visibility)
        assertEquals(View.GONE, view(R.id.layout_selected_car).visibility)
    }

    @Test
    fun failedLoadShowsTheServersError() {
        // The stored key becomes "expired" before the screen opens, so the load fails. Here the
        // loaded condition is any showing dialog.
        open("taro0001", "pass1234", { PreferencesManager(app).setAccessKey("expired") }) {
            ShadowDialog.getShownDialogs().any { it.isShowing }
        }
        // The status code and error code follow the generic message on a new line.
        alert(app.getString(R.string.error_server_error) + "\n(401,access_failed)")
        // After the failure the car count stays empty.
        assertEquals("", text(R.id.text_car_model_sum))
    }

    @Test
    fun bottomSheetSelectsTheCarThatIsSet() {
        open("taro0001", "pass1234")
        view(R.id.layout_selected_car).performClick()
        waitFor { fragment.childFragmentManager.fragments.any { it is CarSelectionDialog } }
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<CarSelectionDialog>().single()
        val dialog = sheet.dialog as BottomSheetDialog
        val frame = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
        // The sheet's height is 95% of the screen height; for example, 4800 pixels gives 4560.
        assertEquals((app.resources.displayMetrics.heightPixels * 0.95).toInt(), frame.layoutParams.height)
        assertFalse(dialog.behavior.isDraggable)
        // Dragging and tapping outside cannot close the sheet, so it closes only from its own
        // controls.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)

        fun list(sheet: CarSelectionDialog) = sheet.requireView().findViewById<View>(R.id.recycler)
        fun selected(position: Int, sheet: CarSelectionDialog) = row(list(sheet), position).let {
            it.findViewById<TextView>(R.id.text_car_name).typeface == Typeface.DEFAULT_BOLD &&
                it.findViewById<View>(R.id.image_check).visibility == View.VISIBLE
        }
        // The car currently set, the first one, is preselected: bold name and a visible check
        // mark.
        assertEquals(listOf(true, false, false), (0..2).map { selected(it, sheet) })
        assertEquals("ホンダ　フィット", row(list(sheet), 1).text(R.id.text_car_name))
        assertEquals("No.3456", row(list(sheet), 1).text(R.id.text_number))
        // Tapping a row moves the selection within the sheet only; the screen changes when the
        // setting button is clicked.
        row(list(sheet), 2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, true), (0..2).map { selected(it, sheet) })
        sheet.requireView().findViewById<View>(R.id.button_setting).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertEquals("-　軽トラック", text(R.id.text_selected_car_name))
        assertEquals("", text(R.id.text_selected_car_number))
        assertEquals("--", card(0).text(R.id.first_text))

        // The close text leaves the car as it was.
        view(R.id.layout_selected_car).performClick()
        // Waits for a sheet that is resumed, not just added, before its rows are read.
        waitFor { fragment.childFragmentManager.fragments.any { it is CarSelectionDialog && it.isResumed } }
        val again = fragment.childFragmentManager.fragments.filterIsInstance<CarSelectionDialog>().single()
        assertTrue(selected(2, again))
        // Another row is selected, but closing with the close text discards that choice.
        row(list(again), 0).performClick()
        again.requireView().findViewById<View>(R.id.text_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.dialog?.isShowing == true)
        assertEquals("-　軽トラック", text(R.id.text_selected_car_name))
    }

    @Test
    fun cardsShowTheCarsRecordsAndOpenTheirPages() {
        open("taro0001", "pass1234")
        val inspection = card(0)
        assertEquals("2025/02/10", inspection.text(R.id.first_text))
        assertEquals("中央店", inspection.text(R.id.second_text))
        assertEquals("2027/02/15", inspection.text(R.id.third_text))
        inspection.findViewById<View>(R.id.button).performClick()
        // The inspection button opens the address stored in the vehicle_inspection_button_url
        // string.
        assertEquals(app.getString(R.string.vehicle_inspection_button_url), opened().toString())

        val oil = card(2)
        assertEquals("2026/05/20", oil.text(R.id.first_text))
        assertEquals("2026/11/20", oil.text(R.id.second_text))
        // The oil button goes to a tab of MainActivity (selectTab(3): the member card's), not to a page.
        val events = recordAnalyticsEvents()
        oil.findViewById<View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.any { it.eventName == "tap work membercard" })
        // Drains every started intent and checks that none carries a page address.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.data != null })

        card(3).findViewById<View>(R.id.button).performClick()
        val shop = opened()
        // The query is stripped before comparing the base address; uid must equal the current cId,
        // and accesskey must be present.
        assertEquals(app.getString(R.string.web_ec_shop_url), shop.buildUpon().clearQuery().build().toString())
        assertEquals(NautilusIdentify.getCId(), shop.getQueryParameter("uid"))
        assertTrue(shop.getQueryParameter("accesskey")!!.isNotEmpty())
        // Card 5 has no button.
        assertEquals(View.GONE, card(5).findViewById<View>(R.id.button).visibility)

        card(6).findViewById<View>(R.id.button).performClick()
        val history = opened()
        assertEquals(
            app.getString(R.string.web_url_host) + app.getString(R.string.web_url_path_work_history_for_my_car_info),
            history.buildUpon().clearQuery().build().toString()
        )
        // carCode is the code of the car currently set, which is the first one.
        assertEquals("C001", history.getQueryParameter("carCode"))
        assertTrue(history.getQueryParameter("SESSION")!!.isNotEmpty())
    }

    @Test
    fun historyWithAnExpiredLoginLogsOutAndGoesBack() {
        open("taro0001", "pass1234")
        // The key goes bad after the screen has loaded, so only the history tap meets the refusal.
        PreferencesManager(app).setAccessKey("expired")
        card(6).findViewById<View>(R.id.button).performClick()
        // The refusal logs the user out and shows the auto-login invalid message.
        val dialog = alert(app.getString(R.string.error_dlg_autologin_invalid))
        assertFalse(LoginManager.isLogin())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // MainActivity.back(): the home tab's entry is popped, or with nothing to pop the activity ends.
        assertTrue(activity.isFinishing || activity.getNavController().currentDestination?.id != MainActivity.nav_graph.dest.tab1)
    }
}
