// Stand-in for the Salesforce Marketing Cloud SDK's behavior component: watches the app's
// activities and tells listeners when the app comes to the foreground, goes to the background, or
// shows a screen.
package com.salesforce.marketingcloud.sfmcsdk.components.behaviors

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

enum class BehaviorType {
    APP_FOREGROUNDED,
    APP_BACKGROUNDED,
    SCREEN_ENTRY,
}

fun interface BehaviorListener {
    /** [screenName] is the activity's class name for SCREEN_ENTRY, else null. */
    fun onBehavior(type: BehaviorType, screenName: String?)
}

class BehaviorManager(context: Context) : Application.ActivityLifecycleCallbacks {

    private val listeners = mutableListOf<BehaviorListener>()
    private var startedCount = 0

    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    fun register(listener: BehaviorListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unregister(listener: BehaviorListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun dispatch(type: BehaviorType, screenName: String? = null) {
        synchronized(listeners) { listeners.toList() }.forEach { it.onBehavior(type, screenName) }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) dispatch(BehaviorType.APP_FOREGROUNDED)
    }

    override fun onActivityResumed(activity: Activity) {
        dispatch(BehaviorType.SCREEN_ENTRY, activity.javaClass.name)
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) dispatch(BehaviorType.APP_BACKGROUNDED)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
