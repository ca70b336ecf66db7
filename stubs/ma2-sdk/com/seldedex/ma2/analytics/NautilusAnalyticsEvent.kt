// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its analytics events. The SDK
// gives every event the common properties below; subclasses add their own.
package com.seldedex.ma2.analytics

/** The name of the event sent before this one, if any. */
typealias PreviousEvent = String?
typealias Latitude = Double?
typealias Longitude = Double?
typealias SessionId = String
/** When the event happened, ISO-8601 with offset. */
typealias EventDateTime = String
typealias SegmentId = String?

abstract class NautilusAnalyticsEvent {
    abstract val eventName: String

    protected val _eventProperties: MutableMap<String, Any?> = mutableMapOf()

    /** The properties the last [buildEventProperties] made. */
    val eventProperties: Map<String, Any?>
        get() = _eventProperties

    open fun buildEventProperties(
        previousEvent: PreviousEvent,
        latitude: Latitude,
        longitude: Longitude,
        sessionId: SessionId,
        eventDateTime: EventDateTime,
        segmentId: SegmentId
    ) {
        _eventProperties.clear()
        _eventProperties["前回のイベント"] = previousEvent
        _eventProperties["緯度"] = latitude
        _eventProperties["経度"] = longitude
        _eventProperties["セッションID"] = sessionId
        _eventProperties["イベント発生日時"] = eventDateTime
        _eventProperties["セグメントID"] = segmentId
    }
}

/** Events the SDK itself sends. */
sealed class NautilusBasicAnalyticsEvent : NautilusAnalyticsEvent() {

    enum class StartupTrigger {
        PUSH_NOTIFICATION,
        URL_SCHEME,
        OTHER
    }

    enum class StartupState {
        INITIAL_LAUNCH,
        UPGRADED_LAUNCH,
        USUALLY_LAUNCH
    }

    class MoveAppBackground : NautilusBasicAnalyticsEvent() {
        override val eventName: String = "move app background"
    }

    class MoveAppForeground(
        val launchType: StartupTrigger,
        val pushId: String?,
        val pushTitle: String?,
        val pushAction: String?,
        val scheme: String?,
        val startupState: StartupState,
        val isStartApp: Boolean
    ) : NautilusBasicAnalyticsEvent() {
        override val eventName: String = "move app foreground"

        override fun buildEventProperties(
            previousEvent: PreviousEvent,
            latitude: Latitude,
            longitude: Longitude,
            sessionId: SessionId,
            eventDateTime: EventDateTime,
            segmentId: SegmentId
        ) {
            super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
            _eventProperties["起動トリガー"] = launchType.name
            _eventProperties["プッシュID"] = pushId
            _eventProperties["プッシュタイトル"] = pushTitle
            _eventProperties["プッシュアクション"] = pushAction
            _eventProperties["URLスキーム"] = scheme
            _eventProperties["起動状態"] = startupState.name
            _eventProperties["アプリ起動"] = isStartApp
        }
    }
}
