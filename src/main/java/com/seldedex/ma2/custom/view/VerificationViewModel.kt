/*
 * Runs device verification with the current cid in viewModelScope. A failure becomes a localized
 * message, posted as DialogInfo for the activity to show and then clear. A success publishes the
 * prize coupon and calls onComplete at once.
 */
package com.seldedex.ma2.custom.view

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.api.APIError
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.PublishCouponManager
import com.seldedex.ma2.identify.NautilusIdentify
import kotlinx.coroutines.launch

class VerificationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is the application context, so the view model holds no reference to an activity.
     */
    val context: Context = getApplication<Application>().applicationContext

    private val _dialogInfo = MutableLiveData<DialogInfo?>(null)
    val dialogInfo: LiveData<DialogInfo?> get() = _dialogInfo

    fun verificateDevice(
        verificationCode: String,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch {
            LoginManager.verificateDevice(
                verificationCode = verificationCode,
                cid = NautilusIdentify.getCurrentCId().orEmpty()
            ).let { result ->
                result.exceptionOrNull()?.let {
                    // For example, VerificationExpired gives the timeout message, and any error
                    // that is not one of the two listed gives the generic message.
                    val messageId = when (it) {
                        is APIError.VerificationExpired ->
                            R.string.error_dlg_verify_timeout

                        is APIError.VerificationFailed ->
                            R.string.error_dlg_verify_failed

                        else -> R.string.error_dlg_verify_error
                    }

                    // onComplete becomes the dialog's positive action, so on failure it runs only
                    // after the user confirms.
                    _dialogInfo.postValue(
                        DialogInfo(context.getString(messageId), onPositive = onComplete)
                    )
                }

                if (result.isSuccess) {
                    // The flag is set before publishing, so publishPrizeCouponIfNeeded sees that a
                    // coupon is needed.
                    PublishCouponManager(context).run {
                        setNeedPublishPrizeCoupon()
                        publishPrizeCouponIfNeeded()
                    }
                    onComplete()
                }
            }
        }

    }

    /**
     * postValue delivers the null later on the main thread, not straight away.
     */
    fun clearDialog() = _dialogInfo.postValue(null)

}
