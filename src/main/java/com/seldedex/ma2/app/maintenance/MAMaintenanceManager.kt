package com.seldedex.ma2.app.maintenance

import android.app.Activity
import android.app.AlertDialog
import com.seldedex.ma2.config.NautilusConfig
import java.lang.ref.WeakReference

/**
 * Whether the service is under maintenance: the SDK config's "app_maintenance_message" holds the
 * notice, blank when there is none. During a maintenance the notice is shown over the latest
 * created activity until a retry finds it over; only then does the check continue.
 */
object MAMaintenanceManager {
    private const val KEY_MESSAGE = "app_maintenance_message"

    private var activity: WeakReference<Activity>? = null

    /** A check that found a maintenance before any activity could show it. */
    private var pending: (() -> Unit)? = null

    fun onActivityCreated(activity: Activity) {
        this.activity = WeakReference(activity)
        pending?.let {
            pending = null
            checkMaintenance(it)
        }
    }

    /** Runs [onFinished] when no maintenance is on; else shows the notice. */
    fun checkMaintenance(onFinished: () -> Unit) {
        val message = NautilusConfig.getValueForKey(KEY_MESSAGE, "").stringValue.orEmpty()
        if (message.isBlank()) {
            onFinished()
            return
        }
        val activity = activity?.get()?.takeUnless { it.isFinishing }
        if (activity == null) {
            pending = onFinished
            return
        }
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle("メンテナンスのお知らせ")
                .setMessage(message)
                .setPositiveButton("再試行") { _, _ ->
                    NautilusConfig.reload()
                    NautilusConfig.activate()
                    checkMaintenance(onFinished)
                }
                .setNegativeButton("終了") { _, _ -> activity.finishAndRemoveTask() }
                .setCancelable(false)
                .show()
        }
    }
}
