/*
 * Forwards app analytics events to Firebase Analytics and, for five specific coupon and content
 * events, also sends a matching event to Marketing Cloud built from selected event properties.
 * setup must run first, because it assigns the lateinit Firebase instance that sendEvent and the
 * user ID methods use. User properties are only buffered in a map by setUserProperty and
 * removeUserProperty, and reach Firebase when sendUserProperty is called. Event names, parameter
 * keys and user property names all have hyphens, whitespace and parentheses replaced by
 * underscores.
 */
package com.seldedex.ma2.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsEventPayload
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsPlugin
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.custom.util.PreferencesManager

class AnalyticsFirebasePlugin(override val name: String): NautilusAnalyticsPlugin {

    companion object {
        // underscoreのみ許容のため、パラメータをreplaceを行う
        private const val UNDERSCORE = "_"
        /**
         * Each single match becomes one underscore, so "show coupon detail" becomes
         * "show_coupon_detail" and "tap (x)" becomes "tap__x_".
         */
        private val REPLACEMENT_REGEX = "-|\\s|\\(|\\)".toRegex()
    }

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Removed properties stay in the map with a null value, so each later sendUserProperty call
     * sends them as null, which clears them in Firebase.
     */
    private val userProperties = mutableMapOf<String, String?>()

    override fun setup(analytics: NautilusAnalytics) {
        // Calling sendEvent, setUserId or removeUserId before this throws
        // UninitializedPropertyAccessException.
        firebaseAnalytics = Firebase.analytics
    }

    override fun sendEvent(payload: NautilusAnalyticsEventPayload): NautilusAnalyticsEventPayload {
        // eventNameを切り出しておく
        val eventName = payload.eventName
        // A missing property map becomes empty, so every property lookup below returns null and
        // the Firebase bundle has no parameters.
        val properties: Map<String, Any?> = payload.eventProperties ?: mutableMapOf()

        // 特定のイベントは Marketing Cloud にも送信する
        when (eventName) {
            // クーポン詳細
            "show coupon detail" -> {
                // Without a point card number, the Marketing Cloud event is still sent, with an
                // empty member ID.
                val memberId = LoginManager.getPointCardNumber() ?: ""
                MarketingCloudManager.sendCouponEvent("CouponDetail", memberId) { attr ->
                    attr.setEventItem("couponId", properties["クーポンID"]?.toString())
                    attr.setEventItem("couponTitle", properties["クーポンタイトル"])
                    attr.setEventItem("couponExp", properties["クーポンの有効期限"])
                }
            }

            // クーポン利用ボタンタップ
            "tap coupon use" -> {
                val memberId = LoginManager.getPointCardNumber() ?: ""
                MarketingCloudManager.sendCouponEvent("CouponUse", memberId) { attr ->
                    attr.setEventItem("couponId", properties["クーポンID"]?.toString())
                    attr.setEventItem("couponTitle", properties["クーポンタイトル"])
                    attr.setEventItem("couponExp", null)
                }

                // レビューダイアログを表示済みにする
                PreferencesManager().setShowedReviewDialog(true)
            }

            // お知らせ詳細
            "show contents detail" -> {
                val memberId = LoginManager.getPointCardNumber() ?: ""
                MarketingCloudManager.sendTapEvent("NotificationDetail", memberId) { attr ->
                    attr.setEventItem("notificationId", properties["コンテンツID"]?.toString())
                    attr.setEventItem("notificationTitle", properties["コンテンツタイトル"])
                    attr.setEventItem("notificationDate", properties["お知らせの更新日時"])
                }
            }

            // クーポンお気に入りに登録
            "tap coupon favorite add" -> {
                val memberId = LoginManager.getPointCardNumber() ?: ""
                MarketingCloudManager.sendCouponEvent("CouponFavoriteOn", memberId) { attr ->
                    attr.setEventItem("couponId", properties["クーポンID"]?.toString())
                    attr.setEventItem("couponTitle", properties["クーポンタイトル"])
                    attr.setEventItem("couponExp", null)
                }
            }

            // クーポンお気に入りから削除
            "tap coupon favorite delete" -> {
                val memberId = LoginManager.getPointCardNumber() ?: ""
                MarketingCloudManager.sendCouponEvent("CouponFavoriteOff", memberId) { attr ->
                    attr.setEventItem("couponId", properties["クーポンID"]?.toString())
                    attr.setEventItem("couponTitle", properties["クーポンタイトル"])
                    attr.setEventItem("couponExp", null)
                }
            }
        }

        // イベント名の replace
        val firebaseEventName = REPLACEMENT_REGEX.replace(eventName, UNDERSCORE)

        // ログの payload を生成する
        val param = ParametersBuilder().apply {
            // A null value is sent as the text "null". Keys that differ only in replaced
            // characters map to the same key, and the later one overwrites the earlier.
            properties.forEach { (key, value) ->
                param(REPLACEMENT_REGEX.replace(key, UNDERSCORE), value.toString())
            }
        }

        // Every event is logged here, including the five that were also sent to Marketing Cloud.
        firebaseAnalytics.logEvent(firebaseEventName, param.bundle)
        return payload
    }

    /**
     * Sends every buffered entry on each call, including ones already sent before.
     */
    override fun sendUserProperty() {
        // ユーザープロパティをFirebaseに送信する
        userProperties.forEach { (propertyName, value) ->
            firebaseAnalytics.setUserProperty(propertyName, value)
        }
    }

    /**
     * ユーザープロパティを削除する（値を null にする）
     */
    override fun removeUserProperty(propertyName: String) {
        userProperties[REPLACEMENT_REGEX.replace(propertyName, UNDERSCORE)] = null
    }

    /**
     * ユーザーIDを設定する
     */
    override fun setUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

    /**
     * ユーザーIDを削除する
     */
    override fun removeUserId() {
        firebaseAnalytics.setUserId(null)
    }

    /**
     * ユーザープロパティを保持する。sendUserProperty で Firebase に送信される
     */
    override fun setUserProperty(propertyName: String, value: Any?) {
        // A null value is stored the same way removeUserProperty stores it, so it clears the
        // property on the next send.
        userProperties[REPLACEMENT_REGEX.replace(propertyName, UNDERSCORE)] = value?.toString()
    }
}
