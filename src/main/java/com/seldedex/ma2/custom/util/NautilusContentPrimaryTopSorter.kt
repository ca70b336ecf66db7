/*
 * Orders content or coupon lists so that items with a nonzero or null sort number come first and
 * items with sort number 0 follow. Each item is wrapped in a holder exposing its sort number and
 * its content or coupon id, sorted by sortPriority, then unwrapped. The first group is sorted by
 * sort number in the caller's order, with ties broken by id in an order read from NautilusConfig.
 * The zero group is sorted by id only. If that config lookup yields nothing, an
 * IllegalArgumentException is thrown.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.content.Content
import com.seldedex.ma2.content.ContentSortKey
import com.seldedex.ma2.coupon.Coupon

/**
 * コンテンツリスト/クーポンリストの表示順を制御する
 */
internal object NautilusContentPrimaryTopSorter {

    /**
     * Common view over Content and Coupon so one sorting routine serves both.
     */
    private interface Sortable {
        val sortNumber: Int?
        val registrationNumber: Int?
    }

    private class ContentHolder(val obj: Content) :
        Sortable {
        override val sortNumber = obj.sortNumber
        override val registrationNumber = obj.contentId
    }

    private class CouponHolder(val obj: Coupon) :
        Sortable {
        override val sortNumber: Int? = obj.sortNumber
        override val registrationNumber: Int? = obj.couponId
    }

    fun sortContent(
        originList: List<Content>,
        priorityOrder: ContentSortKey.Order = ContentSortKey.Order.ASCENDING
    ): List<Content> {
        return sortPriority(originList.map { ContentHolder(it) }, priorityOrder, "ma_contents_list_content_sort_order").map { it.obj }
    }

    fun sortCoupon(
        originList: List<Coupon>,
        priorityOrder: ContentSortKey.Order = ContentSortKey.Order.ASCENDING
    ): List<Coupon> {
        return sortPriority(originList.map { CouponHolder(it) }, priorityOrder, "ma_coupon_list_coupon_sort_order").map { it.obj }
    }

    private fun <T : Sortable> sortPriority(
        originList: List<T>,
        priorityOrder: ContentSortKey.Order,
        sortConfigKey: String
    ): List<T> {
        // The id order comes from the given config key; a null stringValue or a null result from
        // fromConfig throws rather than using a default.
        return (NautilusConfig.getValueForKey(sortConfigKey, "").stringValue
                ?.let { ContentSortKey.Order.fromConfig(it) } ?: throw IllegalArgumentException("sortConfigKey not found"))
            .let { registrationOrder ->
                val priority = mutableListOf<T>()
                val other = mutableListOf<T>()

                // Items whose sort number is 0 go after the prioritized ones
                originList.forEach {
                    val sortNumber = it.sortNumber
                    // Null counts as prioritized here, but SortNumberComparator reads null as 0.
                    // For example, sort numbers [0, null, 2] ascending give [null, 2] and then the
                    // 0 item.
                    if (sortNumber == null || sortNumber != 0) {
                        priority.add(it)
                    } else {
                        other.add(it)
                    }
                }

                // sortedWith is stable, so items equal on both sort number and id keep their input
                // order.
                val sortedPriority = priority.sortedWith(
                    SortNumberComparator<T>(priorityOrder)
                        .then(RegistrationNumberComparator<T>(registrationOrder)))
                val sortedOther = other.sortedWith(RegistrationNumberComparator(registrationOrder))

                // The zero group always follows, whatever priorityOrder is.
                sortedPriority + sortedOther
            }
    }

    private class SortNumberComparator<T : Sortable>(val order: ContentSortKey.Order) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Missing sort numbers compare as 0, and any order other than DESCENDING sorts
            // ascending.
            return (o1.sortNumber ?: 0).let { sortNumber1 ->
                (o2.sortNumber ?: 0).let { sortNumber2 ->
                    when (order) {
                        ContentSortKey.Order.DESCENDING -> sortNumber2.compareTo(sortNumber1)
                        else -> sortNumber1.compareTo(sortNumber2)
                    }
                }
            }
        }
    }

    private class RegistrationNumberComparator<T : Sortable>(val order: ContentSortKey.Order) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Missing ids compare as 0, and any order other than DESCENDING sorts ascending.
            return (o1.registrationNumber ?: 0).let { registrationNumber1 ->
                (o2.registrationNumber ?: 0).let { registrationNumber2 ->
                    when (order) {
                        ContentSortKey.Order.DESCENDING -> registrationNumber2.compareTo(registrationNumber1)
                        else -> registrationNumber1.compareTo(registrationNumber2)
                    }
                }
            }
        }
    }
}
