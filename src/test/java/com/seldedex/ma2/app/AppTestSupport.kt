package com.seldedex.ma2.app

import android.os.Looper
import com.seldedex.ma2.R
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsEventPayload
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsPlugin
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.LoginManager
import java.net.URI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the backend stand-in over [data] (the shipped member data by default) on the port of
 * api_url_host. Another test run on this machine may hold the port a while: waits up to 10 minutes.
 */
fun startBackend(data: String = BackendServer::class.java.getResource("/backend/members.json")!!.readText()): BackendServer {
    val app = RuntimeEnvironment.getApplication()
    val server = BackendServer(
        app.getString(R.string.api_cipher_secret_key),
        app.getString(R.string.api_cipher_initialization_vector_key),
        app.getString(R.string.api_token),
        data,
    )
    val deadline = System.currentTimeMillis() + 600_000
    while (runCatching { server.start(URI(app.getString(R.string.api_url_host)).port) }.isFailure) {
        check(System.currentTimeMillis() < deadline) { "the backend's port stays taken" }
        Thread.sleep(500)
    }
    return server
}

/**
 * The last of [items] that [match]es, running the main looper while it has not come (a minute at
 * most); [what] names it in the failure.
 */
fun <T> await(items: List<T>, what: String, match: (T) -> Boolean): T {
    repeat(300) {
        items.lastOrNull(match)?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }
    throw AssertionError("not received: $what in ${items.map { it.toString().take(60) }}")
}

/** Runs the main looper until [done] holds, giving the HTTP calls and loads time on their threads (20 s at most). */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Lets the main looper run a few times, with the background threads' answers in between. */
private fun idleMainLooper() = repeat(5) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(50)
}

/**
 * Launches the app from its launcher intent: SplashActivity, then the MainActivity it starts once the
 * SDK is up. The started-activity record is cleared after.
 */
internal fun launchApp(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    idleMainLooper()
    Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    idleMainLooper()
    waitFor { shadowOf(app).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    idleMainLooper()
    shadowOf(app).clearNextStartedActivities()
    return main
}

/** Logs in the backend stand-in's member [loginId] (taro0001 or hanako02) as the login screen does. */
fun loginMember(loginId: String = "taro0001") {
    val password = mapOf("taro0001" to "pass1234", "hanako02" to "pass5678").getValue(loginId)
    runBlocking { LoginManager.login(loginId, password, "cid-test") }.getOrThrow()
}

/** Registers an analytics plugin that keeps every event payload the app sends from now on. */
fun recordAnalyticsEvents(): MutableList<NautilusAnalyticsEventPayload> {
    val payloads = CopyOnWriteArrayList<NautilusAnalyticsEventPayload>()
    NautilusAnalytics.addPlugin(object : NautilusAnalyticsPlugin {
        override val name = "recorder"
        override fun setup(analytics: NautilusAnalytics) {}
        override fun sendEvent(payload: NautilusAnalyticsEventPayload) = payload.also { payloads += it }
        override fun sendUserProperty() {}
        override fun removeUserProperty(propertyName: String) {}
        override fun setUserId(userId: String) {}
        override fun removeUserId() {}
        override fun setUserProperty(propertyName: String, value: Any?) {}
    })
    return payloads
}
