/*
 * Sends SDK screen events through NautilusAnalytics in the full app and checks two outputs. The
 * first is what the plugin passes to FirebaseAnalytics, caught by the FirebaseCalls shadow. The
 * second is the events mirrored to the Marketing Cloud SDK, caught by a subscription to its event
 * manager. setUp subscribes first, runs the main looper for 1.5 s, then clears the Firebase calls
 * recorded so far. Both outputs arrive asynchronously, so checks go through await, which runs the
 * main looper until a matching record shows up and returns the last one.
 */
package com.seldedex.ma2.analytics

import android.os.Bundle
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.await
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.custom.util.PreferencesManager
import java.time.Duration
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * What the app's Firebase plugin hands to Firebase Analytics and Marketing Cloud. Firebase is
 * watched where the plugin calls it ([FirebaseCalls]): what Firebase does with an event later
 * depends on its measurement state, which lives as long as the test JVM.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [AnalyticsFirebasePluginTest.FirebaseCalls::class])
class AnalyticsFirebasePluginTest {

    /** Records each FirebaseAnalytics.logEvent and setUserId call, then lets Firebase's own run. */
    @Implements(FirebaseAnalytics::class, isInAndroidSdk = false)
    class FirebaseCalls {
        /**
         * Robolectric injects the FirebaseAnalytics instance being called, so the real method can
         * be run on it.
         */
        @RealObject
        private lateinit var firebase: FirebaseAnalytics

        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            logged += name to params
            // reflector with @Direct calls the original, unshadowed method; calling
            // firebase.logEvent here would enter this shadow again.
            reflector(Calls::class.java, firebase).logEvent(name, params)
        }

        @Implementation
        fun setUserId(id: String?) {
            userIds += id
            // The same pass-through as logEvent.
            reflector(Calls::class.java, firebase).setUserId(id)
        }

        @ForType(FirebaseAnalytics::class)
        interface Calls {
            @Direct
            fun logEvent(name: String, params: Bundle?)

            @Direct
            fun setUserId(id: String?)
        }

        companion object {
            /**
             * Static, so the test can read what any FirebaseAnalytics instance received.
             * Copy-on-write lists take additions from other threads while await reads them.
             */
            val logged = CopyOnWriteArrayList<Pair<String, Bundle?>>()
            val userIds = CopyOnWriteArrayList<String?>()
        }
    }

    private lateinit var app: MAApplication
    /**
     * Filled by the Marketing Cloud subscription made in setUp, on whatever thread the SDK
     * delivers on.
     */
    private val cloudEvents = CopyOnWriteArrayList<Event>()

    /** An event of the SDK's own screens, with their properties. */
    private class SdkEvent(override val eventName: String, private val properties: Map<String, Any?>) : NautilusAnalyticsEvent() {
        // The base properties are built first and this event's own are put on top, so a key of the
        // same name replaces the base one.
        override fun buildEventProperties(
            previousEvent: PreviousEvent, latitude: Latitude, longitude: Longitude,
            sessionId: SessionId, eventDateTime: EventDateTime, segmentId: SegmentId
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties.putAll(properties)
        }
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as MAApplication
        // The callback may run only once the SDK is ready, so the main looper is run after it.
        SFMCSdk.requestSdk { sdk -> sdk.components.eventManager.subscribe { cloudEvents += it } }
        idle(1500)
        // Clearing after the idle drops the Firebase calls made during start-up, so each test sees
        // only its own.
        FirebaseCalls.logged.clear()
        FirebaseCalls.userIds.clear()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Returns the Bundle of the last logEvent with that name; a null Bundle fails the !!.
     */
    private fun firebaseEvent(name: String) = await(FirebaseCalls.logged, name) { it.first == name }.second!!

    private fun cloudEvent(name: String, eventName: String) =
        await(cloudEvents, eventName) { it.name == name && it.attributes["eventName"] == eventName }.attributes

    @Test
    fun couponUse_isLoggedToFirebase_mirroredToMarketingCloud_andMarksTheReviewDialogShown() {
        // Starts from not shown, so the final assert proves this event set it.
        PreferencesManager(app).setShowedReviewDialog(false)

        NautilusAnalytics.sendEvent(
            SdkEvent("tap coupon use", mapOf("クーポンID" to 12, "クーポンタイトル" to "オイル交換10%OFF", "クーポンの有効期限" to Date(0)))
        )

        // The space-separated name arrives with underscores, and the number 12 arrives as the text
        // "12".
        val params = firebaseEvent("tap_coupon_use")
        assertEquals("12", params.getString("クーポンID"))
        assertEquals("オイル交換10%OFF", params.getString("クーポンタイトル"))
        val attributes = cloudEvent("couponEvent", "CouponUse")
        // Exactly these keys: coupon use carries no expiry date, and userId is empty here.
        assertEquals(mapOf("eventName" to "CouponUse", "userId" to "", "couponId" to "12", "couponTitle" to "オイル交換10%OFF"), attributes)
        assertTrue(PreferencesManager(app).isShowedReviewDialog())
    }

    @Test
    fun sdkEvents_mirrorToMarketingCloudWithTheirKeys_andNamesAreSanitised() {
        val coupon = mapOf("クーポンID" to 7, "クーポンタイトル" to "洗車", "クーポンの有効期限" to Date(86_400_000))
        NautilusAnalytics.sendEvent(SdkEvent("show coupon detail", coupon))
        NautilusAnalytics.sendEvent(SdkEvent("tap coupon favorite add", coupon))
        NautilusAnalytics.sendEvent(SdkEvent("tap coupon favorite delete", coupon))
        NautilusAnalytics.sendEvent(
            SdkEvent("show contents detail", mapOf("コンテンツID" to 3, "コンテンツタイトル" to "お知らせ", "お知らせの更新日時" to Date(0)))
        )
        // Neither a coupon nor a contents event. It checks that names and keys are sanitised and
        // that a null value is sent as text.
        NautilusAnalytics.sendEvent(SdkEvent("tap-test (x)", mapOf("a-b c" to null)))

        // A date goes as its UTC text; the favourite events carry no expiry.
        assertEquals("1970-01-02T00:00:00.000Z", cloudEvent("couponEvent", "CouponDetail")["couponExp"])
        assertEquals("7", cloudEvent("couponEvent", "CouponDetail")["couponId"])
        assertFalse(cloudEvent("couponEvent", "CouponFavoriteOn").containsKey("couponExp"))
        assertEquals("洗車", cloudEvent("couponEvent", "CouponFavoriteOff")["couponTitle"])
        assertEquals(
            mapOf("eventName" to "NotificationDetail", "userId" to "", "notificationId" to "3",
                "notificationTitle" to "お知らせ", "notificationDate" to "1970-01-01T00:00:00.000Z"),
            cloudEvent("appTapEvent", "NotificationDetail")
        )
        // Hyphens, spaces and parentheses become underscores in names and keys; values go as text.
        assertEquals("3", firebaseEvent("show_contents_detail").getString("コンテンツID"))
        // "tap-test (x)" becomes tap_test__x_: the hyphen, the space, and each parenthesis each
        // give one underscore.
        assertEquals("null", firebaseEvent("tap_test__x_").getString("a_b_c"))
        // Other events stay out of Marketing Cloud.
        assertTrue(cloudEvents.none { it.attributes["eventName"].toString().contains("tap-test") })
    }

    @Test
    fun theUserIdIsSetInFirebaseAndRemoved() {
        NautilusAnalytics.setUserId("1234567890123")
        // removeUserId must reach Firebase as a null id, after the set id.
        NautilusAnalytics.removeUserId()

        // Each app of this test JVM has registered its plugin, so each call may reach Firebase more than once.
        assertEquals(listOf("1234567890123", null), FirebaseCalls.userIds.distinct())
    }
}
