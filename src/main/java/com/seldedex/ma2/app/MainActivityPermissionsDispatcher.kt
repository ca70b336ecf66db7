/*
 * Asks for fine location before MainActivity.requestLocation runs. If the permission is already
 * held, it calls straight through. If a rationale should be shown, it hands MainActivity a request
 * that the activity can proceed with or cancel. Otherwise it asks the system. The system's answer
 * has to be passed to onRequestPermissionsResult, which matches it by request code and then calls
 * requestLocation, onLocationNeverAskAgain or onLocationDenied.
 */
package com.seldedex.ma2.app

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/**
 * MainActivity's location permission, written in the form of WebServiceFragmentPermissionsDispatcher
 * and called in the static form MainActivity uses.
 */
internal object MainActivityPermissionsDispatcher {
    private const val REQUEST_REQUESTLOCATION = 13

    private val PERMISSION_REQUESTLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION")

    fun requestLocationWithPermissionCheck(target: MainActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_REQUESTLOCATION)) {
            target.requestLocation()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_REQUESTLOCATION)) {
            target.showRationaleForLocation(MainActivityRequestLocationPermissionRequest(target))
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION)
        }
    }

    fun onRequestPermissionsResult(target: MainActivity, requestCode: Int, grantResults: IntArray) {
        // Results of any other request the activity made are ignored here.
        if (requestCode != REQUEST_REQUESTLOCATION) return
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            target.requestLocation()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_REQUESTLOCATION)) {
            target.onLocationNeverAskAgain()
        } else {
            target.onLocationDenied()
        }
    }

    private class MainActivityRequestLocationPermissionRequest(target: MainActivity) : PermissionRequest {
        /**
         * The activity is held weakly so that a pending rationale does not keep a finished
         * activity alive; once it has been collected, proceed and cancel do nothing.
         */
        private val weakTarget = WeakReference(target)

        override fun proceed() {
            val target = weakTarget.get() ?: return
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION)
        }

        override fun cancel() {
            weakTarget.get()?.onLocationDenied()
        }
    }
}
