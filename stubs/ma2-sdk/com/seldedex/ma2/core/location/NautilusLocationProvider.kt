// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: implemented by the hosting
// activity, which the SDK asks for the user's location.
package com.seldedex.ma2.core.location

import android.location.Location

interface NautilusLocationProvider {
    fun requestUpdateUserLocation(callback: Callback)

    interface Callback {
        fun onSuccessUpdateLocation(location: Location)
        fun onFailureUpdateLocation()
    }
}
