/*
 * Result of a getKarte call, mapped by Moshi, carrying the car list and a paging flag.
 */
package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

data class CarKarteResult(
    @Json(name = "id") val id: String?,
    @Json(name = "pointcardnumber") val pointCardNumber: String,
    @Json(name = "hasmore") val hasMore : Int,
    @Json(name = "cars") val cars: List<CarKarte>
) {
    /**
     * Returns true only when the wire value hasmore is exactly 1; for example, 0 or 2 both give
     * false.
     */
    fun hasMore() : Boolean {
        return this.hasMore == 1
    }
}
