/*
 * Checks LocationManager against a clock the test controls. A saved location is returned only
 * while consent is OPT_IN and the expiry has not been reached, and a zero duration clears it.
 * Coordinates reject a latitude above 90.
 */
package com.salesforce.marketingcloud.cdp.location

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The clock in milliseconds. The lambda given to the manager reads it, and the tests advance
     * it.
     */
    private var now = 1_000_000L
    private val consent = ConsentManager(app.getSharedPreferences("c", Context.MODE_PRIVATE))
    private val manager = LocationManager(app.getSharedPreferences("l", Context.MODE_PRIVATE), consent) { now }
    private val tokyo = Coordinates(35.68, 139.76)

    @Test
    fun location_isKeptUntilItExpires_andOnlyHandedOutUnderOptIn() {
        manager.saveLocationWithDuration(tokyo, 60)
        // The location is saved but withheld while consent is still PENDING.
        assertNull(manager.location)

        consent.consent = Consent.OPT_IN
        // After 59 000 ms of a 60-unit duration the location is still returned. At exactly 60 000
        // ms it is gone, so the expiry instant itself counts as expired.
        now += 59_000
        assertEquals(tokyo, manager.location)
        now += 1_000
        assertNull(manager.location)
    }

    @Test
    fun saveLocation_withNoFutureExpiry_clearsTheLocation() {
        consent.consent = Consent.OPT_IN
        manager.saveLocationWithDuration(tokyo, 60)
        // A zero duration expires at the current time, which clears the earlier location too.
        manager.saveLocationWithDuration(Coordinates(0.0, 0.0), 0)
        assertNull(manager.location)
    }

    @Test(expected = IllegalArgumentException::class)
    fun coordinates_outOfRange_areRejected() {
        // A latitude of 91 is outside -90 to 90.
        Coordinates(91.0, 0.0)
    }
}
