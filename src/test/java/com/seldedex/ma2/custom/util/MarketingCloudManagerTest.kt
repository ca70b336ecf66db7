/*
 * Checks what the Marketing Cloud SDK receives from the app: published events with their
 * attributes, the contact key that login sets and logout clears, and the notification setting
 * stored as registration attributes. setUp asks SFMCSdk for its instance, keeps it in sdk and
 * subscribes to the SDK's event manager, so each published event is appended to events. It then
 * idles the main looper so that callback can run. Each test calls app code, idles the looper
 * again, and only then reads the SDK's state or the recorded events.
 */
package com.seldedex.ma2.custom.util

import android.os.Looper
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.recordAnalyticsEvents
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.identify.NautilusIdentify
import java.time.Duration
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Marketing Cloud events, registration attributes and contact key as the SDK receives them. */
@RunWith(AppTestRunner::class)
class MarketingCloudManagerTest {

    private lateinit var app: MAApplication
    /**
     * A thread-safe list, so the subscriber can append events while a test is filtering or
     * searching it.
     */
    private val events = CopyOnWriteArrayList<Event>()
    /**
     * Null until the requestSdk callback runs; the idle in setUp gives it that chance, and the
     * tests dereference it with !!.
     */
    private var sdk: SFMCSdk? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as MAApplication
        SFMCSdk.requestSdk {
            sdk = it
            it.components.eventManager.subscribe { published -> events += published }
        }
        idle()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Runs main-looper tasks due within 500 ms of simulated time; every test calls this before
     * reading what the SDK holds.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Attributes of the most recent event with this name; throws NoSuchElementException when no
     * such event was published.
     */
    private fun attributes(name: String) = events.last { it.name == name }.attributes

    @Test
    fun login_setsTheContactKeyAndSendsDoneSetManageCode_logoutClearsIt() {
        val backend = startBackend()
        // This local list hides the events field: it collects NautilusAnalytics payloads, not
        // Marketing Cloud events.
        val events = recordAnalyticsEvents()
        try {
            val result = runBlocking { LoginManager.login("taro0001", "pass1234", NautilusIdentify.getCurrentCId()!!) }
            assertTrue(result.isSuccess)
            idle()
            // After a successful login, the SDK's profile ID is the member's point card number.
            assertEquals("2900000000011", sdk!!.identity.profileId)
            assertTrue(events.any { it.eventName == "done set manege code" })

            LoginManager.logout()
            idle()
            assertNull(sdk!!.identity.profileId)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun events_carryTheirNameUserAndItems() {
        MarketingCloudManager.sendSignupEvent()
        MarketingCloudManager.sendTapEvent("MyCarInfo", "2900000000011")
        MarketingCloudManager.sendCouponEvent("CouponList", "")
        MarketingCloudManager.sendTapEvent("PushHistoryDetail", "29") {
            it.setEventItem("pushDate", Date(0))
            it.setEventItem("userId", null)
        }
        idle()

        // A signup event is published with an empty attribute map.
        assertEquals(emptyMap<String, Any?>(), attributes("signupEvent"))
        assertEquals(mapOf("eventName" to "CouponList", "userId" to ""), attributes("couponEvent"))
        // Tap events keep their publishing order, so taps[0] comes from the first sendTapEvent
        // call and taps[1] from the second.
        val taps = events.filter { it.name == "appTapEvent" }.map { it.attributes }
        assertEquals(mapOf("eventName" to "MyCarInfo", "userId" to "2900000000011"), taps[0])
        // A date goes as UTC text; a null removes the key.
        assertEquals(mapOf("eventName" to "PushHistoryDetail", "pushDate" to "1970-01-01T00:00:00.000Z"), taps[1])
    }

    @Test
    fun notificationSetting_isSentAsRegistrationAttributes() {
        MarketingCloudManager.sendNotificationEvent(false)
        idle()
        var attributes = emptyMap<String, String>()
        // mp hands over the push-messaging module; its registration attributes are copied into the
        // local inside the callback.
        sdk!!.mp { attributes = it.registrationManager.attributes }
        assertEquals("false", attributes["notifications_enabled"])
        // Expects an ISO-8601 UTC timestamp with milliseconds, for example
        // 2026-01-02T03:04:05.678Z.
        assertTrue(attributes["notifications_updated_at"]!!.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))

        // This overload takes the context and reads the current setting from it; here the stored
        // value becomes "true".
        MarketingCloudManager.sendNotificationEvent(app)
        idle()
        sdk!!.mp { attributes = it.registrationManager.attributes }
        assertEquals("true", attributes["notifications_enabled"])
    }
}
