/*
 * Derives a coupon's display state by checking its start date, use date, end date and stock in a
 * fixed order against the current time.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.core.datetime.DatetimeUtil
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.coupon.NautilusCoupon
import com.seldedex.ma2.coupon.view.CouponStateForView
import com.seldedex.ma2.server_time.NautilusServerTime

/**
 * The first matching check wins, so a used coupon returns USED or USED_LIMITED before its end date
 * or stock is looked at.
 */
fun Coupon.getCouponState(): CouponStateForView {
    // 利用開始前
    val startDateTime = useStartDateTime?.dateTimeString ?: return CouponStateForView.BEFORE
    // Server time is used when known; the device clock is the fallback.
    val currentDateTime = NautilusServerTime.now()?.dateTimeString
        ?: DatetimeUtil.now()
    // 利用開始日よりも前
    if (DatetimeUtil.isBefore(currentDateTime, startDateTime)) return CouponStateForView.BEFORE

    // 利用済みタイプ(クーポンのみ)
    couponUseDateTime?.dateTimeString?.let {
        // 現在日時<=修了日
        NautilusCoupon.calculateUsedCouponValidEndDate(this)?.dateTimeString?.let { limitDate ->
            // 現在日時>修了日
            if (DatetimeUtil.isBefore(currentDateTime, limitDate)) return CouponStateForView.USED
            else return CouponStateForView.USED_LIMITED
        } ?: return CouponStateForView.USED_LIMITED
    }

    // 利用終了後
    useEndDateTime?.dateTimeString?.let {
        // 利用終了日を超過
        if (DatetimeUtil.isAfter(currentDateTime, it)) {
            return CouponStateForView.LIMITED
        }
    }

    // 在庫切れ
    val limit = maxSheet
    val current = useCount

    // A maxSheet of 10 with a useCount of 10 gives SOLD_OUT. A null or zero maxSheet never does.
    if (limit != null && current != null && limit > 0 && limit <= current)
        return CouponStateForView.SOLD_OUT
    else
        return CouponStateForView.AVAILABLE
}
