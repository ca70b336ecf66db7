// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the app version check. The
// "server" answer is ma2sdk/app_version.json (minimum and latest Android versions, or an error);
// this app's versionName is compared with them.
package com.seldedex.ma2.appversioning

import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.NautilusServer

/** An error answer of the version API. */
class VersioningApiError(val errorCode: String?, val errorMessage: String?) {
    override fun toString() = "VersioningApiError(errorCode=$errorCode, errorMessage=$errorMessage)"
}

object NautilusVersioning {

    interface Callback {
        fun onNoUpdateAvailable()
        fun onAppUpdateRequired()
        fun onAppUpdateAvailable()
        fun onApiProcessFailureCheckAppVersion(error: VersioningApiError)
        fun onFailureCheckAppVersion(exception: Exception)
    }

    fun checkVersion(callback: Callback) {
        val minimum: String
        val latest: String
        try {
            val answer = NautilusServer.load("app_version")
            answer.optJSONObject("error")?.let {
                callback.onApiProcessFailureCheckAppVersion(
                    VersioningApiError(it.optString("code", null), it.optString("message", null))
                )
                return
            }
            val android = answer.getJSONObject("android")
            minimum = android.getString("minimum_version")
            latest = android.getString("latest_version")
        } catch (e: Exception) {
            callback.onFailureCheckAppVersion(e)
            return
        }
        val app = NautilusApp.application
        val current = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        when {
            compare(current, minimum) < 0 -> callback.onAppUpdateRequired()
            compare(current, latest) < 0 -> callback.onAppUpdateAvailable()
            else -> callback.onNoUpdateAvailable()
        }
    }

    /** Compares dotted versions part by part as numbers ("2.10.0" > "2.9.1"); missing parts are 0. */
    private fun compare(a: String, b: String): Int {
        val left = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }
}
