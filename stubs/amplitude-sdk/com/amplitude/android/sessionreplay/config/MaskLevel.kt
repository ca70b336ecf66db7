// Stand-in for the Amplitude session-replay SDK's MaskLevel (not served with analytics-android):
// how much of a recorded screen is hidden, from LIGHT (least) to CONSERVATIVE (all text).
package com.amplitude.android.sessionreplay.config

enum class MaskLevel {
    LIGHT,
    MEDIUM,
    CONSERVATIVE,
}
