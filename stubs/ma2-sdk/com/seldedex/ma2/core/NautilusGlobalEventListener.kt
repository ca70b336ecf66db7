// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the SDK's listener and host
// interfaces, its exceptions and its registration targets.
package com.seldedex.ma2.core

import android.app.Activity

/** Gets the result of [NautilusApp.initialize]. */
interface NautilusGlobalEventListener {
    fun onNautilusInitialized()
    fun onNautilusInitializeFailed(throwable: Throwable)
}

/** Implemented by the application: SDK screens ask it to restart the app. */
interface NautilusApplicationInterface {
    fun onActivityForceRestart(activity: Activity)
}

/** The SDK's keys cannot be set up: the service has ended for this app. */
class NautilusCryptoException(message: String) : Exception(message)

/** The SDK may not be used by this app (restricted). */
class NautilusIllegalStateException(message: String) : IllegalStateException(message)

/** Who a push target registration is for: the device's CId or the member's PId. */
sealed class RegistrationTarget(val id: String) {
    class CId(cid: String) : RegistrationTarget(cid)
    class PId(pId: String) : RegistrationTarget(pId)
}
