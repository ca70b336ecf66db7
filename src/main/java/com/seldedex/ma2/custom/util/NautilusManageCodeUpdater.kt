/*
 * Sets a user's manage code through NautilusIdentify, then registers the current user's pId as a
 * push target through NautilusNotification. Two persisted flags in a FlagRepository record how far
 * this has got, so a step is not repeated once it has succeeded. init must run before
 * updateIfNeeds, because reading the lateinit repository earlier throws. A failed step leaves its
 * flag false, so the next call retries it.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.tools.logging.Plank

object NautilusManageCodeUpdater {

    val TAG = NautilusManageCodeUpdater::class.java.simpleName

    /**
     * Supplied by init and read on every updateIfNeeds call and in its listeners.
     */
    private lateinit var flagRepository: FlagRepository

    interface FlagRepository {
        var isUpdatedManagedCode: Boolean
        var isUpdatedManagedCodeForNotification: Boolean
    }

    /**
     * Optional hook that runs after a push-target registration succeeds, on either branch of
     * updateIfNeeds.
     */
    var onSuccess: (() -> Unit)? = null

    fun init(flagRepository: FlagRepository) {
        NautilusManageCodeUpdater.flagRepository = flagRepository
    }

    /**
     * When the first flag is false, this sets the manage code and then registers the push target,
     * and only a successful registration marks the first flag. When the first flag is true, the
     * callback runs at once and only the push registration is retried, guarded by the second flag.
     * The callback runs only after setManageCode succeeds or when the code was already set, never
     * on failure.
     */
    fun updateIfNeeds(userId: String, manageCode: String, doneSetManageCodeCallback: (() -> Unit)? = null) {
        if (flagRepository.isUpdatedManagedCode.not()) {
            NautilusIdentify.setManageCode(userId, manageCode, object : NautilusIdentify.SetManageCodeAndExternalIdListener{
                override fun onSuccess(result: Boolean) {
                    Plank.d(TAG, "SetManageCodeAndExternalIdListener:" + result)
                    doneSetManageCodeCallback?.invoke()
                    val currentUser = NautilusIdentify.getCurrentUser()
                    // With no current user, no registration happens and the first flag stays
                    // false, so the next call sends the manage code again.
                    if (currentUser != null) {
                        NautilusNotification.registerPushTarget(
                                RegistrationTarget.PId(currentUser.pId),
                                object : NautilusNotification.RegisterPushTargetResponseListener {
                                    override fun onSuccess(result: Unit) {
                                        // Only the first flag is set here. The second flag stays
                                        // false, so the next call with the first flag true
                                        // registers once more.
                                        flagRepository.isUpdatedManagedCode = true
                                        onSuccess?.invoke()
                                    }

                                    // The failure is ignored and the flag stays false, so the
                                    // registration is repeated on a later call.
                                    override fun onApiProcessFailure(error: NotificationApiError) {}

                                    override fun onFailure(exception: java.lang.Exception) {}
                                }
                        )
                    }
                }

                override fun onApiProcessFailure(error: IdentifyApiError) {
                    Plank.d(TAG, "SetManageCodeAndExternalIdListener: " + error)
                }

                override fun onFailure(exception: Exception) {
                    Plank.d(TAG, "SetManageCodeAndExternalIdListener: " + exception)
                }
            })
        } else {
            // The manage code is already stored, so the caller can continue without waiting for
            // push registration.
            doneSetManageCodeCallback?.invoke()
            if (flagRepository.isUpdatedManagedCodeForNotification.not()) {
                val currentUser = NautilusIdentify.getCurrentUser()
                if (currentUser != null) {
                    NautilusNotification.registerPushTarget(
                            RegistrationTarget.PId(currentUser.pId),
                            object : NautilusNotification.RegisterPushTargetResponseListener {
                                override fun onSuccess(result: Unit) {
                                    flagRepository.isUpdatedManagedCodeForNotification = true
                                    onSuccess?.invoke()
                                }

                                override fun onApiProcessFailure(error: NotificationApiError) {}

                                override fun onFailure(exception: java.lang.Exception) {}
                            }
                    )
                }
            }
        }
    }

}
