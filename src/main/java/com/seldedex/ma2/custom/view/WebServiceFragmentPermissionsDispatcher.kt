/*
 * Extension functions on WebServiceFragment that gate four actions (camera, media images, external
 * storage and fine location) behind Android runtime permissions. Each *WithPermissionCheck
 * function runs its action at once if the permission is already held. Otherwise it asks through
 * the fragment under its own request code. The fragment must pass its permission result to
 * onRequestPermissionsResult here, which matches the code to rerun the action or report the
 * refusal. No rationale step happens before asking.
 */
@file:JvmName("WebServiceFragmentPermissionsDispatcher")

package com.seldedex.ma2.custom.view

import permissions.dispatcher.PermissionUtils

/**
 * Request codes 9, 10, 11 and 12 must stay distinct, because the when in
 * onRequestPermissionsResult takes the first branch whose code matches.
 */
private const val REQUEST_REQUESTCAMERA = 9

private val PERMISSION_REQUESTCAMERA = arrayOf("android.permission.CAMERA")

fun WebServiceFragment.requestCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTCAMERA)) {
        requestCamera()
    } else {
        // Fragment.requestPermissions delivers the answer to the fragment's own result callback,
        // not the activity's, so the fragment must forward it to onRequestPermissionsResult below.
        requestPermissions(PERMISSION_REQUESTCAMERA, REQUEST_REQUESTCAMERA)
    }
}

private const val REQUEST_REQUESTREADMEDIAIMAGES = 12

private val PERMISSION_REQUESTREADMEDIAIMAGES = arrayOf("android.permission.READ_MEDIA_IMAGES")

fun WebServiceFragment.requestReadMediaImagesWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTREADMEDIAIMAGES)) {
        requestReadMediaImages()
    } else {
        requestPermissions(PERMISSION_REQUESTREADMEDIAIMAGES, REQUEST_REQUESTREADMEDIAIMAGES)
    }
}

private const val REQUEST_REQUESTREADEXTERNALSTORAGE = 11

private val PERMISSION_REQUESTREADEXTERNALSTORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

fun WebServiceFragment.requestReadExternalStorageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTREADEXTERNALSTORAGE)) {
        requestReadExternalStorage()
    } else {
        requestPermissions(PERMISSION_REQUESTREADEXTERNALSTORAGE, REQUEST_REQUESTREADEXTERNALSTORAGE)
    }
}

private const val REQUEST_REQUESTFINELOCATION = 10

private val PERMISSION_REQUESTFINELOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION")

fun WebServiceFragment.requestFineLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTFINELOCATION)) {
        requestFineLocation()
    } else {
        requestPermissions(PERMISSION_REQUESTFINELOCATION, REQUEST_REQUESTFINELOCATION)
    }
}

/**
 * Unknown request codes fall through without any effect. The action reruns only when
 * PermissionUtils accepts every grant result.
 */
fun WebServiceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTCAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestCamera()
            } else {
                // After a refusal, a false rationale flag means the system will no longer show the
                // dialog, for example when the user chose not to be asked again. That case is
                // routed to the never-ask-again handler instead of the plain denial handler.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTCAMERA)) {
                    onCameraNeverAskAgain()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
        REQUEST_REQUESTREADMEDIAIMAGES -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestReadMediaImages()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTREADMEDIAIMAGES)) {
                    onReadMediaImagesNeverAskAgain()
                } else {
                    onReadMediaImagesPermissionDenied()
                }
            }
        }
        REQUEST_REQUESTREADEXTERNALSTORAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestReadExternalStorage()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTREADEXTERNALSTORAGE)) {
                    onReadExternalStorageNeverAskAgain()
                } else {
                    onReadExternalStoragePermissionDenied()
                }
            }
        }
        REQUEST_REQUESTFINELOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestFineLocation()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTFINELOCATION)) {
                    onFineLocationNeverAskAgain()
                } else {
                    onFineLocationPermissionDenied()
                }
            }
        }
    }
}
