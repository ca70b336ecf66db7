// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: how and in which install state
// the app was launched, the config reload flag and the store update dialogs.
package com.seldedex.ma2.apputil

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.core.DevelopmentEnvironment
import com.seldedex.ma2.core.NautilusApp

enum class AppLaunchType {
    PUSH_NOTIFICATION,
    URL_SCHEME,
    NORMAL
}

enum class AppRunningState {
    INITIAL_LAUNCH,
    VERSION_UP,
    NORMAL_LAUNCH
}

object AppSettings {
    private const val KEY_LAST_VERSION = "app_settings_last_version"
    private const val KEY_NEED_RELOAD_CONFIG = "app_settings_need_reload_config"

    val defaultDevelopmentEnvironment = DevelopmentEnvironment.PRODUCTION

    var appLaunchType: AppLaunchType? = null
        private set
    var appLaunchPushId: String? = null
        private set
    var appLaunchPushTitle: String? = null
        private set
    var appLaunchPushCommand: String? = null
        private set

    /** The URL the app was opened with; the app clears it once it has handled it. */
    @Volatile
    var appLaunchUrl: Uri? = null

    /**
     * This launch against the version that ran last: the first time it is read, the current
     * version is stored for the next process.
     */
    val runningState: AppRunningState by lazy {
        val prefs = NautilusApp.preferences
        val current = NautilusApp.application.let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
        }
        val last = prefs.getString(KEY_LAST_VERSION, null)
        val state = when (last) {
            null -> AppRunningState.INITIAL_LAUNCH
            current -> AppRunningState.NORMAL_LAUNCH
            else -> AppRunningState.VERSION_UP
        }
        val edit = prefs.edit().putString(KEY_LAST_VERSION, current)
        // A new version may need other config values.
        if (state == AppRunningState.VERSION_UP) edit.putBoolean(KEY_NEED_RELOAD_CONFIG, true)
        edit.apply()
        state
    }

    /** Whether the config is to be fetched again; true until a reload has succeeded. */
    var needReloadConfig: Boolean
        get() = NautilusApp.preferences.getBoolean(KEY_NEED_RELOAD_CONFIG, true)
        set(value) {
            NautilusApp.preferences.edit().putBoolean(KEY_NEED_RELOAD_CONFIG, value).apply()
        }

    /**
     * Records how an activity's launch intent started the app: from a push or a URL. An intent that
     * does not [opensApp] records nothing but a link's URL, which the app still handles.
     */
    internal fun recordLaunch(intent: Intent?, opensApp: Boolean = true) {
        intent ?: return
        val params = LaunchedParams.parse(intent.extras)
        if (params != null) {
            if (!opensApp) return
            appLaunchType = AppLaunchType.PUSH_NOTIFICATION
            appLaunchPushCommand = params.appLaunchPushCommand
            appLaunchPushId = params.appLaunchPushId
            appLaunchPushTitle = params.appLaunchPushTitle
        } else if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
            appLaunchUrl = intent.data
            if (!opensApp) return
            // A link launch carries no earlier push's fields.
            clearAppLaunchParams()
            appLaunchType = AppLaunchType.URL_SCHEME
        } else if (opensApp && appLaunchType == null && intent.action == Intent.ACTION_MAIN) {
            appLaunchType = AppLaunchType.NORMAL
        }
    }

    /** Forgets the launch type and push parameters; [appLaunchUrl] stays until the app clears it. */
    fun clearAppLaunchParams() {
        appLaunchType = null
        appLaunchPushId = null
        appLaunchPushTitle = null
        appLaunchPushCommand = null
    }

    /** A dialog that cannot be dismissed: its button opens the app's store page. */
    fun showUpdateRequiredDialog(activity: FragmentActivity) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("アップデートのお知らせ")
            .setMessage("新しいバージョンのアプリが公開されています。アップデートしてご利用ください。")
            .setPositiveButton("アップデート", null)
            .setCancelable(false)
            .show()
        // Set after show so that the button opens the store without closing the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { openStore(activity) }
    }

    fun showUpdateAvailableDialog(activity: FragmentActivity, listener: UpdateAvailableDialogListener) {
        AlertDialog.Builder(activity)
            .setTitle("アップデートのお知らせ")
            .setMessage("新しいバージョンのアプリが公開されています。アップデートしますか？")
            .setPositiveButton("アップデート") { _, _ ->
                openStore(activity)
                listener.onPositive()
            }
            .setNegativeButton("あとで") { _, _ -> listener.onNegative() }
            .setOnCancelListener { listener.onCancel() }
            .show()
    }

    private fun openStore(activity: FragmentActivity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    interface UpdateAvailableDialogListener {
        fun onPositive()
        fun onNegative()
        fun onCancel()
    }
}
