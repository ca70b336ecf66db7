package com.seldedex.ma2.navigation

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.app.SplashActivity
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation

/**
 * Registers the onboarding route, which the SDK takes once the start-up version check lets the app
 * go on: MainActivity in a new task, in place of the splash screen, with the launch's push extras.
 */
fun addOnboardingNavigation(application: MAApplication) {
    NautilusNavigation.register(NautilusOnboardingNavigation.ONBOARDING_PATH, object : NautilusNavigation.Handler {
        override fun createIntent(context: Context, parameters: Map<String, String>): Intent =
            MainActivity.createIntent(application).apply {
                SplashActivity.launchExtras?.let { putExtras(it) }
                SplashActivity.launchExtras = null
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
    })
}
