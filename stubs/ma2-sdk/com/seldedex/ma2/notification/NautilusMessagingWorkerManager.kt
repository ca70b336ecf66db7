// Stand-in for the MA2 ("Nautilus") SDK: the device registration job, run by WorkManager. It
// fetches the FCM token and registers the device with it.
package com.seldedex.ma2.notification

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit

object NautilusMessagingWorkerManager {

    private const val WORK_NAME = "nautilus_device_registration"

    fun enqueueRegistrationWorker(context: Context) {
        workManager(context.applicationContext).enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(NautilusRegistrationWorker::class.java).build()
        )
    }

    /** WorkManager, set up here when no manifest initializer has done it. */
    private fun workManager(context: Context): WorkManager = try {
        WorkManager.getInstance(context)
    } catch (e: IllegalStateException) {
        WorkManager.initialize(context, Configuration.Builder().build())
        WorkManager.getInstance(context)
    }
}

class NautilusRegistrationWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    override fun doWork(): Result {
        try {
            NautilusNotification.setFcmToken(Tasks.await(FirebaseMessaging.getInstance().token, 30, TimeUnit.SECONDS))
        } catch (e: Exception) {
            // No token (Firebase not set up or not reachable): the device is registered without one.
        }
        // The stand-in server answers at once, before registerNotificationDevice returns.
        var succeeded = false
        NautilusNotification.registerNotificationDevice(object : NautilusNotification.NotificationDeviceRegistrationResponseListener {
            override fun onSuccess(result: String) {
                succeeded = true
            }

            override fun onApiProcessFailure(error: NotificationApiError) {}

            override fun onFailure(exception: Exception) {}
        })
        return if (succeeded) Result.success() else Result.retry()
    }
}
