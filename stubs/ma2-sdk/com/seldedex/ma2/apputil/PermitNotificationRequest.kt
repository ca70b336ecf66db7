// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: asks for the notification
// permission (POST_NOTIFICATIONS, Android 13 and later) and reports the outcome.
package com.seldedex.ma2.apputil

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * [onSettingsEnabled] runs when the user grants the permission, in the dialog or later in the
 * system settings; [onRegistrationFinished] runs once the request is over, granted or not. With a
 * [settingsGuideMessage], a refused request shows it with a button to the app's settings.
 */
class PermitNotificationRequest(
    private val activity: ComponentActivity,
    private val settingsGuideMessage: String?,
    private val onSettingsEnabled: Runnable,
    private val onRegistrationFinished: Runnable
) : DefaultLifecycleObserver {

    private var onResult: ((Boolean) -> Unit)? = null
    private var waitingForSettings = false

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onResult?.invoke(granted)
        onResult = null
    }

    private fun isGranted(): Boolean = Build.VERSION.SDK_INT < 33 ||
        ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /** Requests the permission when it is missing and returns when the request is over. */
    suspend fun observePermitNotificationRequest() {
        if (!isGranted()) {
            val granted = suspendCancellableCoroutine<Boolean> { continuation ->
                onResult = { if (continuation.isActive) continuation.resume(it) }
                continuation.invokeOnCancellation { onResult = null }
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            if (granted) {
                onSettingsEnabled.run()
            } else if (settingsGuideMessage != null) {
                showSettingsGuide(settingsGuideMessage)
            }
        }
        onRegistrationFinished.run()
    }

    private fun showSettingsGuide(message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("設定") { _, _ ->
                waitingForSettings = true
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .setNegativeButton("キャンセル", null)
            .show()
    }

    /** Back from the system settings with the permission now granted. */
    override fun onResume(owner: LifecycleOwner) {
        if (waitingForSettings && isGranted()) {
            waitingForSettings = false
            onSettingsEnabled.run()
        }
    }
}
