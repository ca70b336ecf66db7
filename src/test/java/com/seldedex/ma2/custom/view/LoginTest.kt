/*
 * Drives LoginActivity, LoginManager and TopViewModel against a local backend server: input
 * validation, failed logins, auto-login refresh and logout. Each test starts a server in setUp and
 * tearDown stops whichever server is current. Some tests stop it partway through to reach the
 * server-error path, or start a new one so that access keys issued earlier are unknown to it.
 * enter fills both text-input forms and clicks the login button, and nextDialog waits for the
 * resulting alert, closes it and returns its message. Results are read from LoginManager and from
 * the access key and flags that PreferencesManager stores.
 */
package com.seldedex.ma2.custom.view

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.app.waitFor
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MemberInfo
import com.seldedex.ma2.custom.util.PreferencesManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
class LoginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences by lazy { PreferencesManager(app) }
    /**
     * A nullable var because tests stop the server or replace it; tearDown stops the one held
     * last.
     */
    private var backend: BackendServer? = null

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() {
        backend?.stop()
        stopKoin()
    }

    private fun enter(activity: LoginActivity, loginId: String, password: String) {
        // Each form is an included layout, and the input lives in the EditText of the
        // TextInputLayout inside it.
        fun field(id: Int) = activity.findViewById<View>(id).findViewById<TextInputLayout>(R.id.text_input_layout).editText!!
        field(R.id.login_form).setText(loginId)
        field(R.id.password_form).setText(password)
        activity.findViewById<TextView>(R.id.login_button).performClick()
    }

    /** The message of the dialog shown next; the dialog is then closed with its button. */
    private fun nextDialog(): String {
        // Polls until an alert is showing, so the message is read only after the activity has
        // reacted to the click.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Closing the dialog here stops it from still counting as showing when the next case waits
        // for a new alert.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the dismissal and anything it posts run before the next input is entered.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(dialog).message.toString()
    }

    @Test
    fun loginStoresTheMemberAndCloses() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        enter(activity, "taro0001", "pass1234")
        // The activity finishing is the signal that the login finished and succeeded.
        waitFor { activity.isFinishing }
        assertEquals("2900000000011", LoginManager.memberInfo?.pointCardNumber)
        assertEquals("chuo", LoginManager.memberInfo?.webleaflet)
        assertNotEquals("", preferences.getAccessKey())
        // The manage-code update ran for the new member.
        assertTrue(preferences.isUpdatedManagedCode())
    }

    @Test
    fun recreationKeepsOneLoginScreen() {
        // recreate destroys and rebuilds the activity; restoring it must not add a second
        // LoginFragment.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is LoginFragment })
    }

    @Test
    fun theFirstInvalidInputIsShownAndNothingIsSent() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each case is a login ID, a password and the expected message. The login ID is checked
        // first, so "abc" with an invalid password still gets the login ID message.
        val cases = listOf(
            Triple("abc", "pass1234", R.string.error_dlg_loginid_short),
            Triple("abc", "a!", R.string.error_dlg_loginid_short),
            Triple("taro0001", "abc", R.string.error_dlg_password_short),
            Triple("taro0001", "a!b", R.string.error_dlg_password_short),
            Triple("taro0001", "pass-1234", R.string.error_dlg_password_invalid_char),
            Triple("taro0001", "パスワード1234", R.string.error_dlg_password_invalid_char),
        )
        for ((loginId, password, message) in cases) {
            enter(activity, loginId, password)
            // The assertion message names the failing pair, for example "abc/a!".
            assertEquals("$loginId/$password", app.getString(message), nextDialog())
        }
        assertFalse(activity.isFinishing)
        // After every rejected case the activity is still open and no login took place.
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun failedLoginsShowTheirDialogsAndStay() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A wrong password gives the invalid-login message, and the next member's correct
        // credentials give the denied message.
        enter(activity, "taro0001", "wrong123")
        assertEquals(app.getString(R.string.error_dlg_login_invalid), nextDialog())
        enter(activity, "jiro0003", "pass9012")
        assertEquals(app.getString(R.string.error_dlg_login_denied), nextDialog())
        // With the server stopped, the request fails and the generic server-error message is
        // shown.
        backend?.stop()
        enter(activity, "taro0001", "pass1234")
        assertEquals(app.getString(R.string.error_server_error), nextDialog())
        assertFalse(activity.isFinishing)
        assertFalse(LoginManager.isLogin())
        assertEquals("", preferences.getAccessKey())
    }

    private fun autoLogin(): TopViewModel {
        // A new view model on each call, so LiveData values left by an earlier call cannot end the
        // wait early.
        val viewModel = TopViewModel.Factory(app).create(TopViewModel::class.java)
        viewModel.reloadMemberInfo()
        // The refresh is done when the indicator is hidden and a login state has been posted.
        waitFor { viewModel.iShownIndicator.value == false && viewModel.isLoginState.value != null }
        return viewModel
    }

    @Test
    fun autoLoginRefreshesTheMemberAndLogsOutOnRefusal() {
        // Logs in directly through LoginManager, with an empty third argument, so auto-login has a
        // stored access key to refresh.
        runBlocking { LoginManager.login("taro0001", "pass1234", "") }
        assertTrue(autoLogin().isLoginState.value!!)
        assertTrue(LoginManager.isLogin())

        // The server is down: the login stays, with the common message.
        backend?.stop()
        autoLogin().let {
            assertTrue(it.isLoginState.value!!)
            assertEquals(app.getString(R.string.error_server_error), it.dialogInfo.value?.message)
        }

        // A new server knows no access key issued before: access_failed logs out.
        backend = startBackend()
        autoLogin().let {
            assertFalse(it.isLoginState.value!!)
            assertEquals(app.getString(R.string.error_dlg_autologin_invalid), it.dialogInfo.value?.message)
        }
        assertFalse(LoginManager.isLogin())
        assertEquals("", preferences.getAccessKey())

        // A denied member's key: access_denied logs out with its own message.
        preferences.setAccessKey("deniedmemberaccesskey")
        preferences.setMemberInfo(MemberInfo("2900000000035", "05", 50, 50, null, null, null, null, null, "1"))
        autoLogin().let {
            assertFalse(it.isLoginState.value!!)
            assertEquals(app.getString(R.string.error_dlg_autologin_denied), it.dialogInfo.value?.message)
        }
        // Being refused also clears the cached member info.
        assertNull(LoginManager.memberInfo)
    }

    @Test
    fun logoutClearsTheLogin() {
        runBlocking { LoginManager.login("taro0001", "pass1234", "") }
        assertTrue(LoginManager.isLogin())
        LoginManager.logout()
        assertFalse(LoginManager.isLogin())
        assertEquals("", preferences.getAccessKey())
        // Logout resets the manage-code flag that a successful login sets.
        assertFalse(preferences.isUpdatedManagedCode())
        // With nothing stored, auto-login reports the logged-out state.
        assertFalse(autoLogin().isLoginState.value!!)
    }
}
