package com.seldedex.ma2.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.navigation.CoreAppNavigation
import com.seldedex.ma2.standin.NautilusScreenFragment

/**
 * The app's activities for the SDK's stamp card and stamp rally screens (registered in
 * MAApplication.addRoutesFromApp): each shows the SDK's screen for its [route], with the intent's
 * string extras as parameters.
 */
abstract class NautilusScreenHostActivity(private val route: String) : AppCompatActivity() {

    protected open fun parameters(): Map<String, String> {
        val extras = intent.extras ?: return emptyMap()
        return extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, NautilusScreenFragment.newInstance(route, parameters()))
                .commit()
        }
    }
}

/** A screen that also gets the user's last known location, for stamps given at a place. */
abstract class WithGpsActivity(route: String) : NautilusScreenHostActivity(route) {
    override fun parameters(): Map<String, String> {
        val location = NautilusApp.latestLocation ?: return super.parameters()
        return super.parameters() + mapOf("latitude" to location.latitude.toString(), "longitude" to location.longitude.toString())
    }
}

/** The QR code reader of both stamp cards and stamp rallies. */
class BasicCodeReaderActivity : NautilusScreenHostActivity("code_reader")

class StampCardListWithGpsActivity : WithGpsActivity(CoreAppNavigation.STAMP_LIST.path)

class StampCardDetailWithGpsActivity : WithGpsActivity(CoreAppNavigation.STAMP_DETAIL.path)

class StampRallyListWithGpsActivity : WithGpsActivity(CoreAppNavigation.STAMP_RALLY_LIST.path)

class StampRallyDetailWithGpsActivity : WithGpsActivity(CoreAppNavigation.STAMP_RALLY_DETAIL.path)

class BasicStampRallySpotListViewActivity : NautilusScreenHostActivity("stamp_rally_spot_list")
