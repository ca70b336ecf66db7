// Stand-in for the MA2 ("Nautilus") SDK: the coupon API. Its server is the shipped data
// (ma2sdk/coupons.json) plus the prize coupons published to this device: each list takes the
// coupons of its kind, keeps those whose publish period meets the date range (now when none is
// given) and that match the keyword and attributes, sorts them by the sort keys and returns the page
// asked for.
package com.seldedex.ma2.coupon

import android.net.Uri
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.server_time.NautilusServerData
import com.seldedex.ma2.server_time.NautilusServerData.dateTime
import com.seldedex.ma2.server_time.NautilusServerData.intList
import com.seldedex.ma2.server_time.NautilusServerData.intOrNull
import com.seldedex.ma2.server_time.NautilusServerData.objects
import com.seldedex.ma2.server_time.NautilusServerData.stringList
import com.seldedex.ma2.server_time.NautilusServerData.stringOrNull
import com.seldedex.ma2.shop.NautilusShop
import org.json.JSONObject

object NautilusCoupon {

    private const val PUBLISHED_PRIZE_COUPONS = "published_prize_coupons"

    interface CouponListResponseListener {
        fun onSuccess(couponList: List<Coupon>)
        fun onApiProcessFailure(couponApiError: CouponApiError)
        fun onFailure(throwable: Exception)
    }

    interface PublishCouponResponseListener {
        fun onSuccess(result: List<PrizeCoupon>)
        fun onApiProcessFailure(error: CouponApiError)
        fun onFailure(exception: Exception)
    }

    /** The prize coupons published to this device, each with its exchange id. */
    fun getPrizeCouponList(
        offset: Int?,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        sortKeys: List<CouponSortKey>,
        fields: List<String>?,
        attributes: Map<String, String>?,
        listener: CouponListResponseListener
    ) = respond(offset, limit, listener) {
        val definitions = NautilusServerData.items("coupons")
        val published = NautilusServerData.readArray(PUBLISHED_PRIZE_COUPONS).objects().mapNotNull { prize ->
            definitions.firstOrNull { it.optInt("couponId") == prize.getInt("couponId") }
                ?.let { JSONObject(it.toString()).put("exchangeId", prize.getInt("exchangeId")) }
        }
        list(published, CouponType.PRIZE, startDateTime, endDateTime, keyword, attributes, sortKeys, fields) { true }
    }

    /** The identified user's own coupons (none before the user is identified). */
    fun getPrivateCouponList(
        offset: Int?,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<CouponSortKey>,
        fields: List<String>?,
        listener: CouponListResponseListener
    ) = respond(offset, limit, listener) {
        if (NautilusIdentify.getCurrentUser() == null) emptyList()
        else list(data(), CouponType.PRIVATE, startDateTime, endDateTime, keyword, attributes, sortKeys, fields) { true }
    }

    /** The coupons for everyone: those of the common service, or the app's own. */
    fun getCommonCouponList(
        offset: Int?,
        limit: Int,
        isCommonService: Boolean,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        attributes: Map<String, String>?,
        sortKeys: List<CouponSortKey>,
        fields: List<String>?,
        listener: CouponListResponseListener
    ) = respond(offset, limit, listener) {
        list(data(), CouponType.COMMON, startDateTime, endDateTime, null, attributes, sortKeys, fields) {
            it.optBoolean("commonService") == isCommonService
        }
    }

    /** The coupons of the user's favourite shops. */
    fun getFavoriteShopCouponList(
        offset: Int?,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<CouponSortKey>,
        fields: List<String>?,
        listener: CouponListResponseListener
    ) = respond(offset, limit, listener) {
        val favorites = NautilusShop.favoriteShopIds()
        list(data(), CouponType.FAVORITE_SHOP, startDateTime, endDateTime, keyword, attributes, sortKeys, fields) {
            it.intOrNull("shopId") in favorites
        }
    }

    /**
     * Publishes to this device the prize coupons of [couponPublishTrigger] that are in their publish
     * period and not yet published to it, each with a new exchange id; answers the ones published now.
     */
    fun publishPrizeCoupon(
        couponPublishTrigger: CouponPublishTrigger,
        publishCouponResponseListener: PublishCouponResponseListener
    ) {
        val published = try {
            val done = NautilusServerData.readArray(PUBLISHED_PRIZE_COUPONS)
            val doneIds = done.objects().map { it.getInt("couponId") }.toSet()
            data().filter {
                it.optString("couponType") == CouponType.PRIZE.name &&
                    it.optString("publishTrigger") == couponPublishTrigger.name &&
                    it.getInt("couponId") !in doneIds && inPublishPeriod(it, null, null)
            }.map {
                val now = NautilusServerData.format(NautilusServerData.now())
                val prize = PrizeCoupon(it.getInt("couponId"), NautilusServerData.nextNumber("exchange_id"), NautilusServerData.dateTime(now))
                done.put(JSONObject().put("couponId", prize.couponId).put("exchangeId", prize.exchangeId).put("publishDateTime", now))
                prize
            }.also { NautilusServerData.writeArray(PUBLISHED_PRIZE_COUPONS, done) }
        } catch (e: Exception) {
            publishCouponResponseListener.onFailure(e)
            return
        }
        publishCouponResponseListener.onSuccess(published)
    }

    /** The end of the time a used coupon is still shown as used: its use time plus its display minutes. */
    fun calculateUsedCouponValidEndDate(coupon: Coupon): NautilusZonedDateTime? {
        val used = NautilusServerData.millis(coupon.couponUseDateTime) ?: return null
        val minutes = coupon.usedValidMinutes ?: return null
        return NautilusServerData.dateTime(NautilusServerData.format(used + minutes * 60_000L))
    }

    private fun data() = NautilusServerData.items("coupons")

    private fun respond(offset: Int?, limit: Int, listener: CouponListResponseListener, all: () -> List<Coupon>) =
        NautilusServerData.respond(offset, limit, all, { listener.onApiProcessFailure(CouponApiError(400, it)) },
            listener::onFailure, listener::onSuccess)

    private fun inPublishPeriod(item: JSONObject, from: NautilusZonedDateTime?, to: NautilusZonedDateTime?) =
        NautilusServerData.inRange(
            NautilusServerData.millis(item.stringOrNull("publishStartDateTime")),
            NautilusServerData.millis(item.stringOrNull("publishEndDateTime")),
            from, to
        )

    private fun list(
        items: List<JSONObject>,
        type: CouponType,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<CouponSortKey>,
        fields: List<String>?,
        condition: (JSONObject) -> Boolean
    ): List<Coupon> = items
        .filter { it.optString("couponType") == type.name && condition(it) }
        .filter { inPublishPeriod(it, startDateTime, endDateTime) }
        .filter { NautilusServerData.matches(keyword, it.stringOrNull("couponTitle"), it.stringOrNull("couponText")) }
        .filter { NautilusServerData.hasAttributes(it, attributes) }
        .sortedWith(comparator(sortKeys))
        .map { toCoupon(NautilusServerData.select(it, fields, "couponId", "couponType", "exchangeId")) }

    private fun comparator(sortKeys: List<CouponSortKey>): Comparator<JSONObject> =
        sortKeys.fold(Comparator<JSONObject> { _, _ -> 0 }) { comparator, key ->
            val values = if (key.order == CouponSortKey.Order.DESCENDING) nullsLast(reverseOrder<Int>()) else nullsLast(naturalOrder<Int>())
            comparator.then(
                when (key.keyName) {
                    CouponSortKey.KeyName.SORT_NUMBER -> compareBy(values) { it.intOrNull("sortNumber") }
                }
            )
        }.then(compareBy<JSONObject> { it.optInt("couponId") }.thenBy { it.optInt("exchangeId") })

    /** The coupon of one data item. */
    internal fun toCoupon(item: JSONObject) = Coupon(
        couponId = item.intOrNull("couponId"),
        couponType = CouponType.values().firstOrNull { it.name == item.optString("couponType") },
        couponTitle = item.stringOrNull("couponTitle"),
        couponText = item.stringOrNull("couponText"),
        categoryIds = item.intList("categoryIds"),
        sortNumber = item.intOrNull("sortNumber"),
        useStartDateTime = item.dateTime("useStartDateTime"),
        useEndDateTime = item.dateTime("useEndDateTime"),
        couponUseDateTime = item.dateTime("couponUseDateTime"),
        maxSheet = item.intOrNull("maxSheet"),
        useCount = item.intOrNull("useCount"),
        exchangeId = item.intOrNull("exchangeId"),
        couponImages = item.stringList("imageUrls")?.map { CouponImage(Uri.parse(it)) },
        usedValidMinutes = item.intOrNull("usedValidMinutes"),
    )
}
