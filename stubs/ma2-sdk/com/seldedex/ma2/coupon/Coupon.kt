// Stand-in for the MA2 ("Nautilus") SDK: the coupon model, read from the stand-in server's data
// (ma2sdk/coupons.json) and, for prize coupons, from the coupons published to this device.
package com.seldedex.ma2.coupon

import android.net.Uri
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

enum class CouponType { COMMON, PRIZE, FAVORITE_SHOP, PRIVATE }

class CouponImage(val imageUrl: Uri?)

class Coupon(
    val couponId: Int?,
    val couponType: CouponType?,
    val couponTitle: String?,
    val couponText: String?,
    val categoryIds: List<Int>?,
    val sortNumber: Int?,
    val useStartDateTime: NautilusZonedDateTime?,
    val useEndDateTime: NautilusZonedDateTime?,
    val couponUseDateTime: NautilusZonedDateTime?,
    val maxSheet: Int?,
    val useCount: Int?,
    val exchangeId: Int?,
    val couponImages: List<CouponImage>?,
    /** How long a used coupon stays shown as used, in minutes. */
    internal val usedValidMinutes: Int?,
)

/** One sort key of the coupon lists; the first key decides, the next ones break its ties. */
class CouponSortKey(val keyName: KeyName, val order: Order) {

    enum class KeyName { SORT_NUMBER }

    enum class Order { ASCENDING, DESCENDING }
}

/** What a prize coupon is published for; the data names it in each prize coupon's "publishTrigger". */
sealed class CouponPublishTrigger(internal val name: String) {
    class CouponPublishTriggerInitialMemberRegistration : CouponPublishTrigger("INITIAL_MEMBER_REGISTRATION")
}

/** A prize coupon published to this device. */
class PrizeCoupon(val couponId: Int, val exchangeId: Int, val publishDateTime: NautilusZonedDateTime) {
    override fun toString() = "PrizeCoupon(couponId=$couponId, exchangeId=$exchangeId, publishDateTime=${publishDateTime.dateTimeString})"
}

/** A request the coupon server refused, with its status code. */
class CouponApiError(val code: Int, val message: String?) {
    override fun toString() = "CouponApiError(code=$code, message=$message)"
}
