/*
 * Defines the app's own analytics events as a sealed hierarchy, where each subclass names one user
 * action through eventName and any instance can be handed to NautilusAnalytics through send().
 * Events that carry data override buildEventProperties: each one calls the base implementation
 * first with all six context values, then adds its own fields to _eventProperties under Japanese
 * keys. Two private extension functions at the end turn ContentType and CouponType into the
 * Japanese labels stored as property values. Events without extra data override only eventName and
 * inherit the base property building unchanged.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.analytics.EventDateTime
import com.seldedex.ma2.analytics.Latitude
import com.seldedex.ma2.analytics.Longitude
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusAnalyticsEvent
import com.seldedex.ma2.analytics.PreviousEvent
import com.seldedex.ma2.analytics.SegmentId
import com.seldedex.ma2.analytics.SessionId
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.coupon.CouponType
import java.util.Date

/**
 * [CustomAnalyticsEvent] Nautilus独自のイベントをここに追加する
 */
sealed class CustomAnalyticsEvent : NautilusAnalyticsEvent() {

    /**
     * Passes this instance to NautilusAnalytics.sendEvent. No context values are supplied here, so
     * filling in properties is left to that call path.
     */
    fun send() {
        NautilusAnalytics.sendEvent(this)
    }

    /**
     * Like every parameterless event here, it overrides only eventName, so it carries whatever the
     * base class builds and nothing more.
     */
    class ShowLoginScreen : CustomAnalyticsEvent() {
        /**
         * The string is sent exactly as written, including case and spacing, so editing it changes
         * the recorded event name.
         */
        override val eventName: String = "show Login screen"
    }

    class TapLoginButton : CustomAnalyticsEvent() {
        override val eventName: String = "tap Login button "
    }

    class TapLoginOnLogin : CustomAnalyticsEvent() {
        override val eventName: String = "tap login on login"
    }

    class TapForgetOnLogin : CustomAnalyticsEvent() {
        override val eventName: String = "tap forget on login"
    }

    class DoneLogin : CustomAnalyticsEvent() {
        override val eventName: String = "done login"
    }

    class TapTermsOfService : CustomAnalyticsEvent() {
        override val eventName: String = "tap terms of service"
    }

    class TapPrivacyPolicy : CustomAnalyticsEvent() {
        override val eventName: String = "tap privacy policy"
    }

    class TapYoutubeButton : CustomAnalyticsEvent() {
        override val eventName: String = "tap youtube button"
    }

    class TapTwitterButton : CustomAnalyticsEvent() {
        override val eventName: String = "tap twitter button"
    }

    class TapLineButton : CustomAnalyticsEvent() {
        override val eventName: String = "tap line button"
    }

    class TapInquiry : CustomAnalyticsEvent() {
        override val eventName: String = "tap inquiry"
    }

    class TapFrequentlyAskedQuestion : CustomAnalyticsEvent() {
        override val eventName: String = "tap frequently asked question"
    }

    class TapHowToUse : CustomAnalyticsEvent() {
        override val eventName: String = "tap how to use"
    }

    class DoneSetManageCode : CustomAnalyticsEvent() {
        override val eventName: String = "done set manege code"
    }

    class TapLoginOnMemberAttributeRegister : CustomAnalyticsEvent() {
        override val eventName: String = "tap login on member attribute register"
    }

    // メイン
    class TapContentDetailFromTop(
        // コンテンツID
        val contentId: String,
        // コンテンツタイトル
        val contentTitle: String,
        // コンテンツカテゴリID
        val contentCategoryIds: List<Int>?,
        // コンテンツ種別ラベル
        val contentType: ContentType?,
        // コンテンツ更新日
        val contentDate: Date
    ) : CustomAnalyticsEvent() {
        override val eventName: String = "tap content detail from top"

        /**
         * Builds properties in two stages. The base class handles the shared context, then the
         * five content fields are added. Nullable fields are written as null entries rather than
         * skipped.
         */
        override fun buildEventProperties(
            previousEvent: PreviousEvent,
            latitude: Latitude,
            longitude: Longitude,
            sessionId: SessionId,
            eventDateTime: EventDateTime,
            segmentId: SegmentId
        ) {
            // Runs the base implementation before this event adds its own keys, so the
            // event-specific values are added on top of whatever the base sets up.
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["コンテンツID"] = contentId
            _eventProperties["コンテンツタイトル"] = contentTitle
            // The category IDs are stored as the raw list, for example [3, 7], with no lookup of
            // names.
            _eventProperties["コンテンツカテゴリ名"] = contentCategoryIds
            // A null contentType stores null. Otherwise it is mapped by the private extension
            // below, so FAVORITE_SHOP becomes "店舗別".
            _eventProperties["コンテンツ種別"] = contentType?.getEventName()
            // The Date object itself is stored, not a formatted string.
            _eventProperties["お知らせの更新日時"] = contentDate
        }
    }

    class TapCouponTab : CustomAnalyticsEvent() {
        override val eventName: String = "tap coupon tab"
    }

    class TapContentsTab : CustomAnalyticsEvent() {
        override val eventName: String = "tap contents tab"
    }

    class TapMyCarInfoFromTab : CustomAnalyticsEvent() {
        override val eventName: String = "tap My car info tab"
    }

    class TapMenu : CustomAnalyticsEvent() {
        override val eventName: String = "tap menu"
    }

    class TapHomeTab : CustomAnalyticsEvent() {
        override val eventName: String = "tap home tab"
    }

    class TapCouponListFromTop : CustomAnalyticsEvent() {
        override val eventName: String = "tap coupon list from top"
    }

    class TapContentListFromTop : CustomAnalyticsEvent() {
        override val eventName: String = "tap content list from top"
    }

    class TapCouponDetailFromTop(
        // クーポンID
        val couponId: String,
        // クーポンタイトル
        val couponTitle: String,
        // クーポンカテゴリID
        val couponCategoryIds: List<Int>?,
        // クーポン種別
        val couponType: CouponType?,
        // クーポンの有効期限
        val couponExp: Date?
    ) : CustomAnalyticsEvent() {

        override val eventName: String = "tap coupon detail from top"

        /**
         * Same two-stage build as the content event, with the coupon's five fields added after the
         * base properties.
         */
        override fun buildEventProperties(
            previousEvent: PreviousEvent,
            latitude: Latitude,
            longitude: Longitude,
            sessionId: SessionId,
            eventDateTime: EventDateTime,
            segmentId: SegmentId
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["クーポンID"] = couponId
            _eventProperties["クーポンタイトル"] = couponTitle
            _eventProperties["クーポンカテゴリ名"] = couponCategoryIds
            // A null couponType stores null. PRIZE, for example, becomes "商品" via the CouponType
            // extension.
            _eventProperties["クーポン種別"] = couponType?.getEventName()
            // couponExp is nullable, so a coupon without an expiry date stores a null entry.
            _eventProperties["クーポンの有効期限"] = couponExp
        }
    }

    class TapFlyerFromTop(
        val url: String
    ) : CustomAnalyticsEvent() {
        override val eventName: String = "tap flyer from top"
        /**
         * Adds a single property, the tapped flyer URL, after the base properties.
         */
        override fun buildEventProperties(
            previousEvent: PreviousEvent,
            latitude: Latitude,
            longitude: Longitude,
            sessionId: SessionId,
            eventDateTime: EventDateTime,
            segmentId: SegmentId
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["URL"] = url
        }
    }

    class TapMemberInfo : CustomAnalyticsEvent() {
        override val eventName: String = "tap member info"
    }

    class TapPurchaseHistory : CustomAnalyticsEvent() {
        override val eventName: String = "tap purchase history"
    }

    class TapWorkHistory : CustomAnalyticsEvent() {
        override val eventName: String = "tap work history"
    }

    /**
     * Declared as an object rather than a class, so it is one shared instance. Callers write
     * TapWorkMemberCard.send() without constructing it, unlike the sibling events.
     */
    object TapWorkMemberCard : CustomAnalyticsEvent() {
        override val eventName: String = "tap work membercard"
    }

    class TapWorkReservationTab : CustomAnalyticsEvent() {
        override val eventName: String = "tap work reservation tab"
    }

    class TapMyCarInfoFromTop : CustomAnalyticsEvent() {
        override val eventName: String = "tap My car info from top"
    }

    class TapOnlineShopFromTop : CustomAnalyticsEvent() {
        override val eventName: String = "tap onlineshop from top"
    }

    class TapSearchShopFromTop : CustomAnalyticsEvent() {
        override val eventName: String = "tap search shop from top"
    }

    class ShowTopPage(
        // 累計ポイント数
        val point: Int?,
        // オイル会員期限まで
        val oliroDate: String?,
        // 今年失効ポイント
        val lostPoint: Int?,
        // 登録店舗
        val registeredStore: String?,
        // カード種類
        val cardType: String?
    ) : CustomAnalyticsEvent() {
        override val eventName: String = "show top page"

        /**
         * All five fields are nullable and each is written even when null, so the property map
         * always has these five keys after this runs.
         */
        override fun buildEventProperties(
            previousEvent: PreviousEvent,
            latitude: Latitude,
            longitude: Longitude,
            sessionId: SessionId,
            eventDateTime: EventDateTime,
            segmentId: SegmentId
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["累計ポイント数"] = this.point
            // The membership deadline arrives as a String and is passed through without parsing.
            _eventProperties["オイル会員期限"] = this.oliroDate
            _eventProperties["今年失効ポイント"] = this.lostPoint
            _eventProperties["登録店舗"] = this.registeredStore
            _eventProperties["カード種類"] = this.cardType
        }
    }

    class TapAppFeature : CustomAnalyticsEvent() {
        override val eventName: String = "tap app feature"
    }
}

/**
 * The when is an expression, so it must cover every ContentType constant. Adding a constant to
 * that enum fails compilation until a label is added here.
 */
private fun ContentType.getEventName(): String {
    return when (this) {
        ContentType.COMMON -> "全体"
        ContentType.PRIVATE -> "個人別"
        ContentType.FAVORITE_SHOP -> "店舗別"
    }
}

/**
 * The labels for COMMON and FAVORITE_SHOP match the ContentType ones. PRIVATE, however, maps to
 * "個別" here but to "個人別" for content.
 */
private fun CouponType.getEventName(): String {
    return when (this) {
        CouponType.COMMON -> "全体"
        CouponType.PRIZE -> "商品"
        CouponType.FAVORITE_SHOP -> "店舗別"
        CouponType.PRIVATE -> "個別"
    }
}
