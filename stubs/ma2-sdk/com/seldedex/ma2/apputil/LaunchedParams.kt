// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the push parameters a
// notification's launch intent carries.
package com.seldedex.ma2.apputil

import android.os.Bundle

data class LaunchedParams(
    val appLaunchPushCommand: String?,
    val appLaunchPushId: String?,
    val appLaunchPushIdType: String?,
    val appLaunchPushTitle: String?
) {
    companion object {
        private const val KEY_COMMAND = "nautilus_launch_push_command"
        private const val KEY_PUSH_ID = "nautilus_launch_push_id"
        private const val KEY_PUSH_ID_TYPE = "nautilus_launch_push_id_type"
        private const val KEY_PUSH_TITLE = "nautilus_launch_push_title"

        fun createBundle(command: String, pushId: String?, pushIdType: String?, pushTitle: String?): Bundle =
            Bundle().apply {
                putString(KEY_COMMAND, command)
                putString(KEY_PUSH_ID, pushId)
                putString(KEY_PUSH_ID_TYPE, pushIdType)
                putString(KEY_PUSH_TITLE, pushTitle)
            }

        /** The parameters of a bundle made by [createBundle]; null for any other bundle. */
        fun parse(extras: Bundle?): LaunchedParams? {
            if (extras == null || !extras.containsKey(KEY_COMMAND)) return null
            return LaunchedParams(
                extras.getString(KEY_COMMAND),
                extras.getString(KEY_PUSH_ID),
                extras.getString(KEY_PUSH_ID_TYPE),
                extras.getString(KEY_PUSH_TITLE)
            )
        }
    }
}
