// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its entry point. It checks the
// API key and package name, reads the service state and the remote config from the SDK's server
// data (stubs/ma2-sdk/resources/ma2sdk), and tracks the current activity for the other SDK parts.
package com.seldedex.ma2.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.seldedex.ma2.apputil.AppSettings
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.tools.logging.LogLevel
import com.seldedex.ma2.tools.logging.Plank
import java.lang.ref.WeakReference

object NautilusApp {

    /** The last location a [NautilusLocationProvider] delivered to the SDK. */
    @Volatile
    var latestLocation: Location? = null
        internal set

    internal lateinit var application: Application
        private set

    private var currentActivityRef: WeakReference<Activity>? = null
    private var tracking: Application? = null

    /** The resumed activity, or null between a pause and the next resume. */
    internal val currentActivity: Activity?
        get() = currentActivityRef?.get()

    internal val preferences: SharedPreferences
        get() = application.getSharedPreferences("nautilus_sdk", Context.MODE_PRIVATE)

    fun setLogLevel(level: LogLevel) {
        Plank.logLevel = level
    }

    /**
     * Reads the API key and package name, checks them and the service state against the server
     * data, fetches the config and reports the result to [listener] on the main thread.
     */
    fun initialize(application: Application, config: NautilusAppConfig, listener: NautilusGlobalEventListener) {
        this.application = application
        Plank.d("NautilusApp initialize: ${config.environment}")
        trackActivities(application)
        val result: Throwable? = try {
            checkAndFetch(application)
            null
        } catch (t: Throwable) {
            t
        }
        if (result == null) {
            pendingFailure = null
            Handler(Looper.getMainLooper()).post { listener.onNautilusInitialized() }
        } else {
            Plank.e("NautilusApp initialize failed", result)
            // The failure is shown over an activity, so it waits until one has resumed.
            pendingFailure = { listener.onNautilusInitializeFailed(result) }
            if (currentActivity != null) deliverFailure()
        }
    }

    private var pendingFailure: (() -> Unit)? = null

    /** Posted, so that every other resume callback has run first. */
    private fun deliverFailure() {
        val failure = pendingFailure ?: return
        pendingFailure = null
        Handler(Looper.getMainLooper()).post(failure)
    }

    private fun checkAndFetch(application: Application) {
        val key = readString(application, R.string.ma2_api_key)
        if (key.isBlank()) {
            throw NautilusCryptoException("ma2_api_key is empty: no key to derive the SDK's keys from")
        }
        val packageName = readString(application, R.string.ma2_app_package_name)
        if (packageName != application.packageName) {
            throw NautilusIllegalStateException("ma2_app_package_name '$packageName' is not this app (${application.packageName})")
        }
        val service = NautilusServer.load("service")
        when (val status = service.optString("status", "active")) {
            "active" -> {}
            "ended" -> throw NautilusCryptoException(service.optString("message", "service ended"))
            "restricted" -> throw NautilusIllegalStateException(service.optString("message", "SDK usage restricted"))
            else -> throw IllegalStateException("unknown service status $status")
        }
        // The running state is fixed now, before this launch stores the new version.
        AppSettings.runningState
        NautilusConfig.fetch()
    }

    private fun readString(context: Context, id: Int): String = try {
        context.getString(id)
    } catch (e: android.content.res.Resources.NotFoundException) {
        ""
    }

    /** Registers the activity tracker once per application; the navigation and dialogs start from its activity. */
    internal fun trackActivities(application: Application) {
        this.application = application
        if (tracking === application) return
        tracking = application
        currentActivityRef = null
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only an activity created while the app is in the background opens it; one that the
                // open app starts (MainActivity with the splash's push extras) is not a launch.
                val opensApp = !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                if (savedInstanceState == null) AppSettings.recordLaunch(activity.intent, opensApp)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
                deliverFailure()
            }

            override fun onActivityPaused(activity: Activity) {
                if (currentActivity === activity) currentActivityRef = null
            }

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) currentActivityRef = null
            }
        })
    }

    /**
     * Asks the current activity, when it is a [NautilusLocationProvider], for the user's location
     * and keeps it as [latestLocation]; [onDone] gets the location or null.
     */
    internal fun requestLocation(onDone: (Location?) -> Unit) {
        val provider = currentActivity as? NautilusLocationProvider ?: return onDone(latestLocation)
        provider.requestUpdateUserLocation(object : NautilusLocationProvider.Callback {
            override fun onSuccessUpdateLocation(location: Location) {
                latestLocation = location
                onDone(location)
            }

            override fun onFailureUpdateLocation() {
                onDone(null)
            }
        })
    }
}
