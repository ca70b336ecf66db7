/*
 * Checks SessionManager with a 60-second timeout and a test-controlled clock. A session ID
 * survives a gap of exactly the timeout and is renewed after a longer one. Background and
 * foreground behaviours keep the session alive while each gap stays under the timeout. After
 * tearDown, those behaviours no longer extend it.
 */
package com.salesforce.marketingcloud.cdp.session

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorManager
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The clock in milliseconds, read by the lambda passed to the manager.
     */
    private var now = 1_000_000L
    private val behaviors = BehaviorManager(app)
    private val manager = SessionManager(60, behaviors, app.getSharedPreferences("s", Context.MODE_PRIVATE)) { now }

    @Test
    fun sessionId_staysWithinTheTimeout_andIsRenewedAfterIt() {
        val first = manager.sessionId
        // A gap of exactly 60 000 ms still counts as within the timeout.
        now += 60_000
        assertEquals(first, manager.sessionId)
        // A further 60 001 ms exceeds the timeout, so a new ID is issued.
        now += 60_001
        assertNotEquals(first, manager.sessionId)
    }

    @Test
    fun backgroundAndForeground_withinTheTimeout_keepTheSession() {
        val first = manager.sessionId
        // Each step is 50 000 ms, below the timeout, but the total of 150 000 ms is not. The
        // session only survives because the backgrounded and foregrounded events extend it.
        now += 50_000
        behaviors.dispatch(BehaviorType.APP_BACKGROUNDED)
        now += 50_000
        behaviors.dispatch(BehaviorType.APP_FOREGROUNDED)
        now += 50_000
        assertEquals(first, manager.sessionId)

        // After tearDown the foreground event is no longer seen. 100 000 ms pass with no activity,
        // and the session is renewed.
        manager.tearDown()
        now += 50_000
        behaviors.dispatch(BehaviorType.APP_FOREGROUNDED)
        now += 50_000
        assertNotEquals(first, manager.sessionId)
    }
}
