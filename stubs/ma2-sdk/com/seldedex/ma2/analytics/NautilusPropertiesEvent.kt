// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: an event the SDK sends from its
// own screens and bridges, named by them and carrying the properties they hand in.
package com.seldedex.ma2.analytics

internal class NautilusPropertiesEvent(
    override val eventName: String,
    private val properties: Map<String, Any?>
) : NautilusAnalyticsEvent() {
    override fun buildEventProperties(
        previousEvent: PreviousEvent,
        latitude: Latitude,
        longitude: Longitude,
        sessionId: SessionId,
        eventDateTime: EventDateTime,
        segmentId: SegmentId
    ) {
        super.buildEventProperties(previousEvent, latitude, longitude, sessionId, eventDateTime, segmentId)
        _eventProperties.putAll(properties)
    }
}
