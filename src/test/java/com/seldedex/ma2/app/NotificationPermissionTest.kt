/*
 * Checks what MainActivity does after the user answers its POST_NOTIFICATIONS request. It looks at
 * three results: the device record the SDK keeps in the nautilus_sdk preferences, the
 * notifications_enabled registration attribute in Marketing Cloud, and the
 * NautilusRegistrationWorker entries queued in WorkManager. startAndAnswer launches the activity
 * and asserts that the request named exactly that permission. It then records the worker ids
 * already queued, sets the system state that matches the answer and delivers the result. Each test
 * therefore compares only what changed after its answer.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.work.WorkManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.seldedex.ma2.notification.NautilusRegistrationWorker
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** MainActivity's notification permission request (Android 13 and later) and what follows each answer. */
@RunWith(AppTestRunner::class)
class NotificationPermissionTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Ids of registration work queued before the answer; subtracting them counts only work the
     * answer added.
     */
    private var worksBefore = emptySet<java.util.UUID>()

    @After
    fun tearDown() {
        stopKoin()
        if (this::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity as the app does and answers its notification permission request. */
    private fun startAndAnswer(granted: Boolean) {
        controller = launchApp()
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The snapshot is taken before answering, so any work queued at launch is excluded.
        worksBefore = works()
        // Dialogs from launch are forgotten, so the refusal test's assertNull sees only dialogs
        // raised after the answer.
        ShadowDialog.reset()

        // System state is set before the result is delivered, so the activity sees it while
        // handling the answer.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // The system turns the app's notifications off when the permission is refused.
            shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        }
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result is delivered with the same request code and permissions the activity asked
        // with.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    /**
     * get() blocks on the WorkManager future; works are matched by a tag equal to the worker's
     * class name.
     */
    private fun works() = WorkManager.getInstance(app).getWorkInfosByTag(NautilusRegistrationWorker::class.java.name).get().map { it.id }.toSet()

    private fun notificationsEnabled(): String? {
        var attributes = emptyMap<String, String>()
        // attributes stays empty, and the result is null, unless the callback has run by the time
        // idle returns.
        SFMCSdk.requestSdk { sdk -> sdk.mp { attributes = it.registrationManager.attributes } }
        idle()
        return attributes["notifications_enabled"]
    }

    /** The device as the SDK's server last registered it. */
    private fun registeredDevice() = JSONObject(
        app.getSharedPreferences("nautilus_sdk", Context.MODE_PRIVATE).getString("notification_device", null)!!
    )

    @Test
    fun grantRegistersTheDeviceAsPermittedAndQueuesTheRegistrationWorker() {
        startAndAnswer(granted = true)

        // A grant stores the device as permitted, reports "true" and queues exactly one new
        // registration worker.
        assertEquals(true, registeredDevice().getBoolean("notificationPermitted"))
        assertEquals("true", notificationsEnabled())
        assertEquals(1, (works() - worksBefore).size)
    }

    @Test
    fun refusalShowsNoDialogAndReportsNotificationsOff() {
        startAndAnswer(granted = false)

        // A refusal still registers the device and queues one worker, but records it as not
        // permitted, reports "false" and raises no dialog.
        assertEquals(false, registeredDevice().getBoolean("notificationPermitted"))
        assertEquals("false", notificationsEnabled())
        assertEquals(1, (works() - worksBefore).size)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
