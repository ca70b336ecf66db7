// Stand-in for the MA2 ("Nautilus") SDK: the shop model, read from the stand-in server's data
// (ma2sdk/shops.json).
package com.seldedex.ma2.shop

class Shop(
    val shopId: Int,
    val shopCode: String?,
    val shopName: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
)

/** A request the shop server refused, with its status code. */
class ShopApiError(val code: Int, val message: String?) {
    override fun toString() = "ShopApiError(code=$code, message=$message)"
}
