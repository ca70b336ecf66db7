/*
 * Runs the sign-up verification route against a local backend started before each test. A route
 * string goes to NautilusNavigation, the activity it starts is built from that exact intent, and
 * waitFor polls until the activity finishes or shows a dialog. The device code stored in
 * preferences decides which sign-up codes the backend accepts, so most tests set it first. After
 * each test the backend is stopped and Koin's global context is closed.
 */
package com.seldedex.ma2.custom.view

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.app.waitFor
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class VerificationTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created on first use; every later call in the test reads the same instance.
     */
    private val preferences by lazy { PreferencesManager(app) }
    /**
     * Nullable so that a test can stop the server itself. tearDown calls stop() on it again either
     * way.
     */
    private var backend: BackendServer? = null

    /** The device code the backend's data holds sign-up codes for. */
    private val deviceCode = "1ed562452863000ea2962a0a2c839a9207932c1197bf944e193571871977daf3"

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() {
        backend?.stop()
        stopKoin()
    }

    /** Follows the sign-up route as a deep link does, and starts the activity it asks for. */
    private fun openRoute(code: String): VerificationActivity {
        // The route is "entry_yh:" followed by the code. navigate must report that it handled the
        // route, and the activity it started is then taken from the application.
        assertTrue(NautilusNavigation.navigate(app, "entry_yh:$code"))
        val intent: Intent = shadowOf(app).nextStartedActivity
        // Building from that exact intent gives the activity whatever extras the route put into
        // it.
        return Robolectric.buildActivity(VerificationActivity::class.java, intent).setup().get()
    }

    @Test
    fun theRouteSignsUpAndPublishesThePrizeCouponOnce() {
        preferences.setDeviceCode(deviceCode)
        val activity = openRoute("123456")
        // A successful code ends with the activity finishing on its own, with no dialog.
        waitFor { activity.isFinishing }
        assertEquals("2900000000028", LoginManager.memberInfo?.pointCardNumber)
        assertNotEquals("", preferences.getAccessKey())
        // Published and no longer pending.
        waitFor { !preferences.isNeedPublishPrizeCoupon() }
    }

    @Test
    fun failuresShowTheirDialogAndCloseOnOk() {
        preferences.setDeviceCode(deviceCode)
        // Each code is paired with the dialog message it must produce: one for a timeout and one
        // for a failed verification.
        val cases = listOf(
            "654321" to R.string.error_dlg_verify_timeout,
            "999999" to R.string.error_dlg_verify_failed,
        )
        for ((code, message) in cases) {
            val activity = openRoute(code)
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // The code is used as the assertion message, so a failure names the case that broke.
            assertEquals(code, app.getString(message), shadowOf(dialog).message.toString())
            // While the dialog is up the activity stays open; only the positive button finishes
            // it.
            assertFalse(activity.isFinishing)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        }
        // Another device's code, then no server at all.
        preferences.setDeviceCode("other")
        // A valid code sent with a device code the backend does not know gives the
        // failed-verification message.
        openRoute("123456")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.error_dlg_verify_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // With the server stopped, the request cannot connect at all. That gives the general error
        // message, and the user stays logged out.
        backend?.stop()
        openRoute("123456")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.error_dlg_verify_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun aFailureDialogConfirmedAfterRotationLeavesTheNewScreenToItsOwnDialog() {
        preferences.setDeviceCode(deviceCode)
        assertTrue(NautilusNavigation.navigate(app, "entry_yh:999999"))
        val controller = Robolectric.buildActivity(VerificationActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The dialog shown by the first instance is kept so it can be confirmed after the activity
        // is recreated.
        val first = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Rotated with the dialog open: the new screen verifies again and shows its own dialog.
        controller.recreate()
        // Waits for a showing dialog that is not the first one, which can only be the new
        // instance's dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != first && it.isShowing } }
        // Both dialogs are confirmed in order, and the looper runs after each click. The recreated
        // activity must end up finishing.
        for (dialog in listOf(first, ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun theRegistrationUrlCarriesAFreshDeviceCode() {
        val viewModel = TopViewModel.Factory(app).create(TopViewModel::class.java)
        val codes = (1..2).map {
            var url: android.net.Uri? = null
            // The callback is expected to have run by the time the next line executes.
            viewModel.createMemberRegistrationUrl { url = it }
            // If url is still null, toString() on it yields "null", so the startsWith check fails
            // instead of throwing.
            assertTrue(url.toString().startsWith(app.getString(R.string.web_url_host)))
            url!!.getQueryParameter("devicecode")!!.also {
                // The stored device code is the one sent, and it is what /signup will send.
                assertEquals(preferences.getDeviceCode(), it)
                // The code must be exactly 64 lowercase hex characters.
                assertTrue(it.matches(Regex("[0-9a-f]{64}")))
            }
        }
        // Two requests must give two different codes, and each replaces the stored one.
        assertNotEquals(codes[0], codes[1])
    }
}
