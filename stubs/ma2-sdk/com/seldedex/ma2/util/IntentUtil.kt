// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: intents to other apps.
package com.seldedex.ma2.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.seldedex.ma2.tools.logging.Plank

object IntentUtil {

    /** Opens this app's page in the system settings. */
    fun callAppSettingIntent(context: Context) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    /** Hands [url] (tel:, https:, ...) to the app that views it. */
    fun callViewActionIntent(context: Context, url: String) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens a mail app writing to [mailAddress]. */
    fun callEMailIntent(context: Context, mailAddress: String) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailAddress, null)))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Plank.e("IntentUtil: no app for $intent", e)
        }
    }
}
