// Stand-in for the MA2 ("Nautilus") SDK: the stamp card module's screen router, which keeps the
// activity the app registers for each stamp card screen and starts it for that screen.
package com.seldedex.ma2.stamp_ui

import android.app.Activity
import android.content.Context
import android.content.Intent

enum class NautilusStampCardScreenType { QR_CODE_READER, STAMP_CARD_LIST, STAMP_CARD_DETAIL }

object NautilusStampCardUI {
    val router = NautilusScreenRouter<NautilusStampCardScreenType>()
}

/** The activity registered for each screen type of a module. */
class NautilusScreenRouter<T : Enum<T>> {

    private val activities = mutableMapOf<T, Class<out Activity>>()

    fun register(type: T, activity: Class<out Activity>) {
        activities[type] = activity
    }

    /** The intent of the activity registered for [type], with [parameters] as string extras; null when none is. */
    fun createIntent(context: Context, type: T, parameters: Map<String, String>): Intent? =
        activities[type]?.let { activity ->
            Intent(context, activity).apply { parameters.forEach { (key, value) -> putExtra(key, value) } }
        }
}
