package com.seldedex.ma2.custom.util

import android.Manifest
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.seldedex.ma2.analytics.AnalyticsFirebasePlugin
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsEventPayload
import com.seldedex.ma2.analytics_amplitude_plugin.NautilusAnalyticsAmplitudePlugin
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.await
import com.seldedex.ma2.app.recordAnalyticsEvents
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.coupon.CouponType
import com.seldedex.ma2.R
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Custom and lifecycle events as NautilusAnalytics hands them to its plugins. */
@RunWith(AppTestRunner::class)
class CustomAnalyticsEventTest {

    private lateinit var app: MAApplication
    private lateinit var payloads: MutableList<NautilusAnalyticsEventPayload>

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as MAApplication
        // A device grants these at install; Firebase Analytics logs nothing without them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        payloads = recordAnalyticsEvents()
        idle(1500)
    }

    companion object {
        /**
         * Runs before this class's first MAApplication is made. The process lifecycle is one per
         * JVM: an app made while an earlier class has left it started sees its first start at once.
         */
        @JvmStatic
        @BeforeClass
        fun startInTheBackground() {
            val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
            if (process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun payload(name: String) = await(payloads, name) { it.eventName == name }.eventProperties!!

    @Test
    fun customEvent_reachesEveryPluginWithItsProperties() {
        CustomAnalyticsEvent.TapHomeTab().send()
        CustomAnalyticsEvent.TapCouponDetailFromTop("12", "洗車クーポン", listOf(3), CouponType.PRIZE, Date(0)).send()

        val properties = payload("tap coupon detail from top")
        assertEquals("12", properties["クーポンID"])
        assertEquals("洗車クーポン", properties["クーポンタイトル"])
        assertEquals(listOf(3), properties["クーポンカテゴリ名"])
        assertEquals("商品", properties["クーポン種別"])
        assertEquals(Date(0), properties["クーポンの有効期限"])
        // The SDK's base properties come first.
        assertEquals("tap home tab", properties["前回のイベント"])
        assertNotNull(properties["セッションID"])
        assertNotNull(properties["イベント発生日時"])
        // This app registered the Amplitude plugin from the resource flags, with the resource key,
        // just before its Firebase plugin (the SDK keeps the plugins of every app this JVM made).
        val plugins = NautilusAnalytics::class.java.getDeclaredField("plugins").apply { isAccessible = true }.get(NautilusAnalytics) as List<*>
        val amplitude = plugins[plugins.indexOfLast { it is AnalyticsFirebasePlugin } - 1]
        assertTrue(amplitude is NautilusAnalyticsAmplitudePlugin)
        assertEquals(app.getString(R.string.ma2_amplitude_api_key), amplitude!!.javaClass.getDeclaredField("apiKey").apply { isAccessible = true }.get(amplitude))
    }

    @Test
    fun eventProperties_useTheJapaneseKeysAndLabels() {
        CustomAnalyticsEvent.TapContentDetailFromTop("5", "お知らせ", null, ContentType.FAVORITE_SHOP, Date(0)).send()
        CustomAnalyticsEvent.TapCouponDetailFromTop("1", "c", null, null, null).send()
        CustomAnalyticsEvent.ShowTopPage(120, "2027-06-30", null, "中央店", "04").send()
        CustomAnalyticsEvent.TapFlyerFromTop("https://example.invalid/a").send()

        assertEquals("店舗別", payload("tap content detail from top")["コンテンツ種別"])
        assertEquals(Date(0), payload("tap content detail from top")["お知らせの更新日時"])
        assertNull(payload("tap coupon detail from top")["クーポン種別"])
        val top = payload("show top page")
        assertEquals(120, top["累計ポイント数"])
        assertEquals("2027-06-30", top["オイル会員期限"])
        assertEquals("中央店", top["登録店舗"])
        assertEquals("04", top["カード種類"])
        assertEquals("https://example.invalid/a", payload("tap flyer from top")["URL"])
    }

    @Test
    fun foregroundAndBackground_sendTheLaunchFields_thenClearThem() {
        // The process lifecycle as Android drives it; the SDK records a push launch from the
        // launching activity's intent.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // An earlier test's activities may have left the process started: begin in the background.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        payloads.clear()
        val push = app.provideIntent("coupon:12", "p-34", "standard", "週末セール")!!
        AppSettings.recordLaunch(push)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)

        // Every MAApplication made in this test JVM observes the one process lifecycle: the
        // first one sent takes the launch fields and clears them.
        val foreground = payload("move app foreground").let { payloads.first { it.eventName == "move app foreground" }.eventProperties!! }
        // Observers are told in the order they were added: this test's app, the newest, comes last.
        assertEquals(true, payloads.last { it.eventName == "move app foreground" }.eventProperties!!["アプリ起動"])
        assertEquals("PUSH_NOTIFICATION", foreground["起動トリガー"])
        assertEquals("p-34", foreground["プッシュID"])
        assertEquals("週末セール", foreground["プッシュタイトル"])
        assertEquals("coupon:12", foreground["プッシュアクション"])
        assertNull(foreground["URLスキーム"])
        assertNotNull(foreground["起動状態"])

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        payload("move app background")

        payloads.clear()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        payload("move app foreground")
        payloads.filter { it.eventName == "move app foreground" }.map { it.eventProperties!! }.forEach { again ->
            assertEquals("OTHER", again["起動トリガー"])
            assertNull(again["プッシュID"])
            assertNull(again["プッシュアクション"])
            assertEquals(false, again["アプリ起動"])
        }
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        idle(1000)
    }
}
