/*
 * Checks every branch the app's start can take from SplashActivity: forced and optional updates, a
 * failed version check and its retry, maintenance, an ended or restricted service, a MainActivity
 * with no config, the launch's analytics events and the push-tap intent. Most tests launch the
 * splash once, clear what it started, set a server response in NautilusServer.replaced and call
 * NautilusApp.initialize again. They then idle the main looper so the SDK's callbacks run and
 * raise their dialogs. Each test finds the dialog through ShadowAlertDialog or by fragment tag,
 * clicks a button and idles again, then reads the next recorded activity start to see whether the
 * start went on. tearDown empties the replaced responses and stops Koin, so the next test's app
 * starts Koin afresh on the server's own data.
 */
package com.seldedex.ma2.app

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.seldedex.ma2.app.maintenance.UpdateCheckFailedDialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.seldedex.ma2.R
import com.seldedex.ma2.apputil.LaunchedParams
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusAppConfig
import com.seldedex.ma2.core.NautilusServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The start's branches, from the launcher: the SDK stand-in's server data (service state, config,
 * app version) is replaced before the app is created, and put back after each test.
 */
@RunWith(AppTestRunner::class)
class StartBranchesTest {

    /**
     * A getter, so each use reads the application Robolectric made for the current test; the cast
     * is needed for MAApplication's own members such as provideIntent.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MAApplication

    @After
    fun tearDown() {
        // Without clearing, a response set by one test would still be served in the next; stopKoin
        // lets the next test's application start Koin again.
        NautilusServer.replaced.clear()
        stopKoin()
    }

    /**
     * Runs every task queued on the paused main looper; without it, posted work such as showing a
     * dialog or starting an activity would not have happened when the asserts run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * By default the splash gets the package's launcher intent, so it sees a plain launcher start;
     * setup drives it through create, start and resume before the looper is idled.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): ActivityController<SplashActivity> =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().also { idle() }

    /**
     * Pops one recorded start and returns its class name, or null when nothing was started or the
     * intent names no component; each call consumes an entry, so a second call sees the start
     * after it.
     */
    private fun startedActivity(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * The latest AlertDialog shown anywhere in the process, whichever activity showed it; the cast
     * fails if that dialog is of another type.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The idle after the click lets work posted by the button's listener, such as a new check or
     * an activity start, run before the caller asserts.
     */
    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        idle()
    }

    /**
     * The app is created before a test: with the splash screen up (its first start has gone on to
     * MainActivity), the SDK starts again on the replaced server data [name].
     */
    private fun startSdkOn(name: String, json: String): SplashActivity {
        // The splash's first start goes on to MainActivity; clearing that record on the next line
        // means startedActivity() only reports starts caused by the second initialize.
        val splash = launch().get()
        shadowOf(app).clearNextStartedActivities()
        // Set before initialize, so the SDK's fetch during that call reads this response rather
        // than the server's own.
        NautilusServer.replaced[name] = json
        NautilusApp.initialize(app, NautilusAppConfig.Builder().build(), app)
        idle()
        return splash
    }

    /**
     * By the tests' expectations, a minimum of 3.0.0 requires an update, a latest of 2.4.0 offers
     * an optional one, and a latest of 2.3.3 lets the start go on.
     */
    private fun version(minimum: String, latest: String) =
        """{"android":{"minimum_version":"$minimum","latest_version":"$latest"}}"""

    @Test
    fun updateRequiredShowsAStayingDialogAndGoesNoFurther() {
        // Minimum and latest are both 3.0.0, so the dialog is the required-update one, with no way
        // to go on.
        startSdkOn("app_version", version("3.0.0", "3.0.0"))
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        assertEquals("新しいバージョンのアプリが公開されています。アップデートしてご利用ください。", dialog.text(android.R.id.message))
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        // The dialog is still showing after the positive click, so the user cannot get past it.
        assertTrue(dialog.isShowing)
        // The positive button opens the update with an ACTION_VIEW intent; consuming that start
        // lets the next line check that nothing after it, such as MainActivity, was started.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertNull(startedActivity())
    }

    @Test
    fun updateAvailableLaterGoesOnToMainActivity() {
        startSdkOn("app_version", version("2.0.0", "2.4.0"))
        val dialog = dialog()
        assertEquals("新しいバージョンのアプリが公開されています。アップデートしますか？", dialog.text(android.R.id.message))
        // While the optional dialog waits for a choice, the start does not go on.
        assertNull(startedActivity())
        click(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun failedCheckOffersARetryThatGoesOn() {
        // An error body makes the version check fail, and the failure dialog is a DialogFragment
        // found by its TAG rather than a bare AlertDialog.
        val splash = startSdkOn("app_version", """{"error":{"code":"E500","message":"サーバーエラー"}}""")
        val fragment = splash.supportFragmentManager.findFragmentByTag(UpdateCheckFailedDialogFragment.TAG) as UpdateCheckFailedDialogFragment
        val dialog = fragment.dialog as AlertDialog
        assertNull(startedActivity())
        // The response is swapped before the retry, so the retried check finds no update needed
        // and the start continues.
        NautilusServer.replaced["app_version"] = version("2.0.0", "2.3.3")
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun failedCheckOnAReturnToTheForegroundShowsTheServersMessage() {
        // The cast to LifecycleRegistry lets the test send process lifecycle events itself.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        launch()
        // MainActivity is built from the intent the splash started, so it gets the splash's
        // extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // ON_START only counts as a return if the process was stopped first; the process lifecycle
        // is shared across tests and may have been left started.
        if (process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        NautilusServer.replaced["app_version"] = """{"error":{"code":"E503","message":"混雑のため確認できません(港南台)"}}"""
        // The return to the foreground runs the version check again, which now reads the error
        // response.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        idle()
        val fragment = main.supportFragmentManager.findFragmentByTag(UpdateCheckFailedDialogFragment.TAG) as UpdateCheckFailedDialogFragment
        // The message shown is the server's own error message, not a fixed string from the app.
        assertEquals("混雑のため確認できません(港南台)", (fragment.dialog as AlertDialog).text(android.R.id.message))
    }

    @Test
    fun maintenanceHoldsTheStartUntilARetryFindsItOver() {
        // JSONObject.put returns the same object, so the retry's config further down is this
        // config with only the maintenance message changed.
        val config = NautilusServer.load("config")
        startSdkOn("config", config.put("app_maintenance_message", "ただいまメンテナンス中です").toString())
        val dialog = dialog()
        assertEquals("ただいまメンテナンス中です", dialog.text(android.R.id.message))
        assertNull(startedActivity())
        // An empty maintenance message means maintenance is over when the retry fetches the config
        // again.
        NautilusServer.replaced["config"] = config.put("app_maintenance_message", "").toString()
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun sdkCryptoFailureShowsUnavailableDialogThatLeavesTheAppRunning() {
        // The service has ended: the button sends the task to the background, not finishing it.
        val splash = startSdkOn("service", """{"status":"ended","message":"サービス終了"}""")
        val unavailable = dialog()
        assertEquals(app.getString(R.string.ma2_app_unavailable_error_dialog_message), unavailable.text(android.R.id.message))
        click(unavailable, AlertDialog.BUTTON_POSITIVE)
        assertFalse(unavailable.isShowing)
        // The positive button moved the task to the back instead of finishing the splash.
        assertTrue(shadowOf(splash).isTaskMovedToBack)
        assertFalse(splash.isFinishing)
        assertNull(startedActivity())
    }

    @Test
    fun sdkCryptoFailureWhileNoActivityIsResumedShowsTheDialogOnTheNextStart() {
        val splash = launch()
        NautilusServer.replaced["service"] = """{"status":"ended","message":"サービス終了"}"""
        // No idle here, so the service failure is still queued when the activity is paused and
        // stopped on the next line.
        NautilusApp.initialize(app, NautilusAppConfig.Builder().build(), app)
        // The user leaves before the failure arrives.
        splash.pause().stop()
        // The failure is delivered only now, while no activity is resumed, so its dialog has to
        // wait.
        idle()
        // Starting the splash again shows the held dialog.
        splash.start()
        assertEquals(app.getString(R.string.ma2_app_unavailable_error_dialog_message), dialog().text(android.R.id.message))
    }

    @Test
    fun sdkIllegalStateShowsRestrictedDialogThatEndsTheTask() {
        val splash = startSdkOn("service", """{"status":"restricted","message":"利用制限"}""")
        val restricted = dialog()
        assertEquals(app.getString(R.string.ma2_app_restricted_error_dialog_message), restricted.text(android.R.id.message))
        assertNull(startedActivity())
        click(restricted, AlertDialog.BUTTON_POSITIVE)
        // Unlike the ended service, the restricted dialog's button finishes the activity.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainActivityRestartsTheAppWhenTheConfigIsNotReady() {
        // No config fetched (as when the system brings MainActivity back before the SDK is ready).
        NautilusConfig.clear()
        // Only created: with no config, MainActivity finishes itself during onCreate and starts
        // the splash to restart the app.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(main.isFinishing)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The process's config, as its start fetched it, for the tests that follow.
        NautilusConfig.reload()
        NautilusConfig.activate()
    }

    @Test
    fun foregroundAndBackgroundSendTheirEventsWithTheLaunch() {
        // The process lifecycle is one per JVM, left started or not by earlier tests: begin in the background.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        if (process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // events grows as analytics events are recorded; foregroundEvents further down reads only
        // the entries added after a given size.
        val events = recordAnalyticsEvents()
        // Every app this JVM made observes the process: the first told takes the launch and clears it.
        fun foregroundEvents(): List<Map<String, Any?>> {
            // The size before ON_START marks where this foreground's events begin, so earlier
            // foreground events are not returned.
            val from = events.size
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            return events.drop(from).filter { it.eventName == "move app foreground" }.map { it.eventProperties!! }
        }
        // A push-tap intent carrying action, push ID and two more fields, which the launch event
        // should report.
        launch(app.provideIntent("common_coupon", "42", "1", "お知らせ")!!)
        // The process comes to the foreground, and the splash goes on to MainActivity with the push's extras.
        if (!process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The launch event's trigger, push ID and push action properties come from the push intent
        // used at launch.
        assertTrue(events.any { it.eventName == "move app foreground" && it.eventProperties!!["起動トリガー"] == "PUSH_NOTIFICATION" && it.eventProperties!!["プッシュID"] == "42" && it.eventProperties!!["プッシュアクション"] == "common_coupon" })
        // Background, then back from recents: the launch was sent once, this foreground has none.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(events.any { it.eventName == "move app background" })
        val again = foregroundEvents()
        // isNotEmpty is checked first because all() is true on an empty list; a return from
        // recents reports trigger OTHER and no push ID.
        assertTrue(again.isNotEmpty() && again.all { it["起動トリガー"] == "OTHER" && it["プッシュID"] == null })
        // A link that opens the app again carries no push's fields.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // A link in the app's own URL scheme launches a new splash; no process ON_START happens
        // until foregroundEvents sends one.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("${app.getString(R.string.ma2_app_url_scheme_name)}://coupon_store")))
        // first() throws if this foreground sent no foreground event.
        val link = foregroundEvents().first()
        assertEquals("URL_SCHEME", link["起動トリガー"])
        assertNull(link["プッシュID"])
    }

    @Test
    fun pushTapIntentLaunchesTheSplashAndHandsThePushOnToMainActivity() {
        val intent = app.provideIntent("common_coupon", "42", "1", "お知らせ")!!
        assertEquals(SplashActivity::class.java.name, intent.component?.className)
        // The push-tap intent carries both NEW_TASK and CLEAR_TOP, and names the splash.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        launch(intent)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The splash passes the push's four values on as extras that LaunchedParams.parse reads
        // back into an equal value.
        assertEquals(LaunchedParams("common_coupon", "42", "1", "お知らせ"), LaunchedParams.parse(main.extras))
    }
}
