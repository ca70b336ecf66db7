package com.seldedex.ma2.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seldedex.ma2.app.maintenance.CheckFailedAction
import com.seldedex.ma2.app.maintenance.MAMaintenanceManager
import com.seldedex.ma2.app.maintenance.UpdateCheckFailedDialogFragment
import com.seldedex.ma2.appnavigation.NautilusAppUpdateType
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.appversioning.NautilusVersioning

/**
 * The launcher. The SDK records from its intent how the app was launched (push extras, URL) in
 * AppSettings; this screen keeps the push extras for MainActivity and waits until the start-up
 * version check lets the app go on through the onboarding route. Update and check-failure dialogs
 * of that check come here while it is the current activity.
 */
class SplashActivity : AppCompatActivity(), NautilusOnboardingNavigation.NautilusOnboardingNavigationListener {

    companion object {
        /** The extras of the latest launch, handed on to MainActivity by the onboarding route. */
        internal var launchExtras: Bundle? = null
    }

    private val app get() = application as MAApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) launchExtras = intent.extras
        // Launched again (a push, a link) after this process's check has finished: go straight on.
        if (app.initialVersionCheckFinished) NautilusOnboardingNavigation.startOnboarding()
    }

    override fun showAppUpdateDialog(type: NautilusAppUpdateType) {
        when (type) {
            NautilusAppUpdateType.REQUIRED -> AppSettings.showUpdateRequiredDialog(this)
            NautilusAppUpdateType.AVAILABLE -> AppSettings.showUpdateAvailableDialog(this, object : AppSettings.UpdateAvailableDialogListener {
                override fun onPositive() {}
                override fun onNegative() = NautilusOnboardingNavigation.startOnboarding()
                override fun onCancel() = onAppUpdateAvailableDialogCanceled()
            })
        }
    }

    override fun showUpdateCheckFailedDialog(message: String?) {
        supportFragmentManager.setFragmentResultListener(UpdateCheckFailedDialogFragment.REQUEST_KEY, this) { _, bundle ->
            when (CheckFailedAction.parse(bundle)) {
                CheckFailedAction.RETRY_UPDATE_CHECK -> NautilusVersioning.checkVersion(app.onboardingVersioningCheckCallback)
                CheckFailedAction.RETRY_MAINTENANCE_CHECK -> MAMaintenanceManager.checkMaintenance {
                    NautilusVersioning.checkVersion(app.onboardingVersioningCheckCallback)
                }
                CheckFailedAction.FINISH_APP -> finishAndRemoveTask()
                null -> {}
            }
        }
        UpdateCheckFailedDialogFragment.newInstance(message)
            .show(supportFragmentManager, UpdateCheckFailedDialogFragment.TAG)
    }

    /** Leaving the update for later goes on to the app. */
    override fun onAppUpdateAvailableDialogCanceled() {
        NautilusOnboardingNavigation.startOnboarding()
    }
}
