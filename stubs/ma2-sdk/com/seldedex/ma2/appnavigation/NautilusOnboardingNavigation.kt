// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the start-up flow after the
// version check. Onboarding goes through the route the app registers as [ONBOARDING_PATH]; the
// update and failure dialogs go to the current activity when it is a listener.
package com.seldedex.ma2.appnavigation

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.tools.logging.Plank

enum class NautilusAppUpdateType {
    REQUIRED,
    AVAILABLE
}

object NautilusOnboardingNavigation {

    /** The route that leads from the splash screen to the app's main screen. */
    const val ONBOARDING_PATH = "onboarding"

    interface NautilusOnboardingNavigationListener {
        fun showAppUpdateDialog(type: NautilusAppUpdateType)
        fun showUpdateCheckFailedDialog(message: String?)
        fun onAppUpdateAvailableDialogCanceled()
    }

    fun startOnboarding() {
        if (!NautilusNavigation.navigate(ONBOARDING_PATH)) {
            Plank.e("NautilusOnboardingNavigation: no route $ONBOARDING_PATH registered")
        }
    }

    fun showAppUpdateDialog(type: NautilusAppUpdateType) {
        when (val activity = NautilusApp.currentActivity) {
            is NautilusOnboardingNavigationListener -> activity.showAppUpdateDialog(type)
            is FragmentActivity -> when (type) {
                NautilusAppUpdateType.REQUIRED -> AppSettings.showUpdateRequiredDialog(activity)
                // Later goes on to the app as if there were no update.
                NautilusAppUpdateType.AVAILABLE -> AppSettings.showUpdateAvailableDialog(
                    activity,
                    object : AppSettings.UpdateAvailableDialogListener {
                        override fun onPositive() {}
                        override fun onNegative() = startOnboarding()
                        override fun onCancel() = startOnboarding()
                    }
                )
            }
            else -> Plank.e("NautilusOnboardingNavigation: no activity for the update dialog ($type)")
        }
    }

    fun showUpdateCheckFailedDialog(message: String?) {
        when (val activity = NautilusApp.currentActivity) {
            is NautilusOnboardingNavigationListener -> activity.showUpdateCheckFailedDialog(message)
            null -> Plank.e("NautilusOnboardingNavigation: no activity for the check failure: $message")
            else -> AlertDialog.Builder(activity)
                .setTitle("バージョン確認エラー")
                .setMessage(message ?: "バージョンを確認できませんでした。")
                .setPositiveButton("OK") { _, _ -> activity.finishAndRemoveTask() }
                .setCancelable(false)
                .show()
        }
    }
}
