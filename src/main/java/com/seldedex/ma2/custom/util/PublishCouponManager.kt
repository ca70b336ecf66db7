/*
 * Publishes the prize coupon for first member registration, at most until a publish succeeds. A
 * persisted flag in PreferencesManager tracks whether publishing is still needed. Callers set the
 * flag with setNeedPublishPrizeCoupon and later call publishPrizeCouponIfNeeded. The flag is
 * cleared only in the success listener, so API or transport failures leave it set and a later call
 * tries again.
 */
package com.seldedex.ma2.custom.util

import android.content.Context

import com.seldedex.ma2.coupon.CouponApiError
import com.seldedex.ma2.coupon.CouponPublishTrigger
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.coupon.PrizeCoupon
import com.seldedex.ma2.tools.logging.Plank

class PublishCouponManager(context: Context) {
    private val preferencesManager = PreferencesManager(context)

    fun setNeedPublishPrizeCoupon() {
        preferencesManager.setNeedPublishPrizeCoupon(true)
    }

    fun publishPrizeCouponIfNeeded() {
        if (preferencesManager.isNeedPublishPrizeCoupon().not()) {
            Plank.d("[publishCoupon] isNeedPublishPrizeCoupon is false. skip.")
            return
        }
        // Until onSuccess clears the flag, each further call sends another publish request.
        NautilusCoupon.publishPrizeCoupon(
            couponPublishTrigger = CouponPublishTrigger.CouponPublishTriggerInitialMemberRegistration(),
            publishCouponResponseListener = object:NautilusCoupon.PublishCouponResponseListener{
                override fun onApiProcessFailure(error: CouponApiError) {
                    Plank.d("[publishCoupon] onApiProcessFailure:" + error)
                }

                override fun onFailure(exception: Exception) {
                    Plank.e("[publishCoupon] onFailure:" + exception)
                }

                override fun onSuccess(result: List<PrizeCoupon>) {
                    Plank.d("[publishCoupon] result:" + result.size)
                    // Cleared only after success, whatever number of coupons the result contains,
                    // even zero.
                    preferencesManager.setNeedPublishPrizeCoupon(false)
                }
            }
        )
    }
}
