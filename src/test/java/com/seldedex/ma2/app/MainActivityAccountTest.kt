/*
 * Drives MainActivity under Robolectric with a member logged in against a local BackendServer. It
 * checks the floating membership card's screen brightness, the drawer's logout confirmation, and
 * what the home tab's auto-login does when the app is resumed. Each test first calls start, which
 * launches the app and blocks until TopViewModel reports that the first auto-login has answered
 * and that a member is displayed, so later assertions see settled state. tearDown undoes the
 * global state each test leaves behind (Koin, the backend, the LoginManager session and the
 * activity), so the tests stay independent of one another.
 */
package com.seldedex.ma2.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.R
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.view.TopViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class MainActivityAccountTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences by lazy { PreferencesManager(app) }
    /**
     * Nullable so that tearDown's safe call skips stopping it if startBackend threw before
     * assigning it.
     */
    private var backend: BackendServer? = null
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Reads the controller on every access, so it is usable only after start has assigned the
     * controller.
     */
    private val activity get() = controller.get()
    /**
     * A new provider is built on each access, but its store is the activity, so it returns the
     * same activity-scoped TopViewModel for as long as the activity is not recreated.
     */
    private val topViewModel get() = ViewModelProvider(activity, TopViewModel.Factory(app))[TopViewModel::class.java]

    @Before
    fun setUp() {
        // Kept so tearDown can stop it; every test in this class begins logged in.
        backend = startBackend()
        loginMember()
    }

    @After
    fun tearDown() {
        // Koin is global; stopping it lets the next test's launch start it again.
        stopKoin()
        backend?.stop()
        // LoginManager holds the session statically across tests, so a login left behind here
        // would leak into the next test.
        if (LoginManager.isLogin()) LoginManager.logout()
        // A test that fails before start leaves controller unset, and reading it would throw
        // UninitializedPropertyAccessException.
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    /** The home tab's auto-login has answered. */
    private fun autoLoginDone() = waitFor { topViewModel.iShownIndicator.value == false && topViewModel.isLoginState.value != null }

    /** Launches the app, logged in, and waits for the home tab's first auto-login. */
    private fun start() {
        controller = launchApp()
        autoLoginDone()
        // The auto-login can answer before the member is shown, so this waits for the display
        // separately.
        waitFor { topViewModel.dispMemberInfo.value != null }
        // Drops activities started during launch, so later checks of started activities see only
        // what the test itself triggers.
        shadowOf(app).clearNextStartedActivities()
    }

    /** Leaves the app and comes back, which resumes the home tab. */
    private fun resume() {
        // Forgets older dialogs, so dialog() afterwards returns only one raised by this resume.
        ShadowAlertDialog.reset()
        // Drives the full background and foreground cycle, so onResume runs again and starts a
        // fresh auto-login.
        controller.pause().stop().restart().start().resume()
        autoLoginDone()
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE (-1) leaves the system brightness in charge, and
     * BRIGHTNESS_OVERRIDE_FULL (1.0) forces the maximum.
     */
    private fun brightness() = activity.window.attributes.screenBrightness
    private fun card() = activity.findViewById<View>(R.id.membership_card_layout)
    private fun visibility(id: Int) = activity.findViewById<View>(id).visibility
    /**
     * Returns null when no alert dialog has been shown since the last reset.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
    private fun message(dialog: AlertDialog?) = dialog?.let { shadowOf(it).message?.toString() }

    @Test
    fun theFloatingCardFromTabThreeAndTheHomeButtonRaisesTheBrightnessUntilClosed() {
        start()
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness())
        val openers = listOf(
            { activity.findViewById<BottomNavigationView>(R.id.home_navigation).selectedItemId = MainActivity.nav_graph.dest.tab3 },
            { activity.findViewById<View>(R.id.btn_member_card).performClick() },
        )
        // Both openers run in turn, so the second one also proves that closing the card after the
        // first opener restored everything.
        for (open in openers) {
            open()
            waitFor { card().visibility == View.VISIBLE }
            assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, brightness())
            // The card must show the barcode number the test member is expected to carry.
            assertEquals("2900000000011", activity.findViewById<TextView>(R.id.barcodeNumberTextView).text.toString())

            card().performClick()
            waitFor { card().visibility == View.GONE }
            assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness())
        }
    }

    @Test
    fun drawerLogoutAsksFirstAndClearsTheLoginOnOk() {
        start()
        assertEquals(View.VISIBLE, visibility(R.id.drawer_menu_item_logout))
        // Captured so the test can prove that cancelling leaves the stored key untouched.
        val accessKey = preferences.getAccessKey()

        // Opens the confirmation, checks its message and the positive label, presses the given
        // button, then idles the main looper so the work the click posts runs before the
        // assertions.
        fun confirm(button: Int) {
            activity.findViewById<View>(R.id.drawer_menu_item_logout).performClick()
            val dialog = dialog()!!
            assertEquals(app.getString(R.string.top_logout_button_message), message(dialog))
            assertEquals(app.getString(R.string.top_logout_button_logout), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(LoginManager.isLogin())
        assertEquals(accessKey, preferences.getAccessKey())

        // OK clears every stored login field: member info becomes null, the access key becomes an
        // empty string and the managed-code flag becomes false. The member views and the logout
        // item are hidden too.
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertFalse(LoginManager.isLogin())
        assertNull(preferences.getMemberInfo())
        assertEquals("", preferences.getAccessKey())
        assertFalse(preferences.isUpdatedManagedCode())
        assertNull(topViewModel.dispMemberInfo.value)
        assertEquals(View.GONE, visibility(R.id.drawer_menu_item_logout))
        assertEquals(View.GONE, visibility(R.id.member_info_view))
        assertEquals(View.GONE, visibility(R.id.button_larges))
    }

    @Test
    fun resumingTheHomeTabRefreshesTheMember() {
        start()
        // The stored member goes stale: the server's answer on resume replaces it.
        preferences.setMemberInfo(LoginManager.memberInfo!!.copy(pointSum = 1))
        resume()
        waitFor { LoginManager.memberInfo?.pointSum == 12345 }
        // The display formats with grouping, so a pointSum of 12345 shows as "12,345".
        waitFor { topViewModel.dispMemberInfo.value?.point == "12,345" }
        // A successful refresh must raise no dialog.
        assertNull(message(dialog()))
        assertEquals(View.VISIBLE, visibility(R.id.drawer_menu_item_logout))
    }

    @Test
    fun aRefusedAutoLoginOnResumeLogsOutWithItsDialog() {
        start()
        val member = LoginManager.memberInfo
        listOf(
            "unknownaccesskey" to R.string.error_dlg_autologin_invalid,   // access_failed
            "deniedmemberaccesskey" to R.string.error_dlg_autologin_denied, // access_denied
        ).forEach { (accessKey, text) ->
            preferences.setAccessKey(accessKey)
            // Put back on each pass, because the previous pass's logout cleared the stored member.
            preferences.setMemberInfo(member)
            resume()
            waitFor { dialog()?.isShowing == true }
            assertEquals(app.getString(text), message(dialog()))
            assertFalse(LoginManager.isLogin())
            // A refused auto-login empties the access key, just as the drawer logout does.
            assertEquals("", preferences.getAccessKey())
            waitFor { visibility(R.id.drawer_menu_item_logout) == View.GONE }
            // Dismissing and idling leaves no dialog open for the next key's pass.
            dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
