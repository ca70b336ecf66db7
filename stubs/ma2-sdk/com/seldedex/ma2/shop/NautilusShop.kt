// Stand-in for the MA2 ("Nautilus") SDK: the shop API. Its server is the shipped data
// (ma2sdk/shops.json) for the shops and this device's SharedPreferences for the user's favourites.
package com.seldedex.ma2.shop

import com.seldedex.ma2.server_time.NautilusServerData
import com.seldedex.ma2.server_time.NautilusServerData.stringOrNull
import org.json.JSONObject

object NautilusShop {

    private const val FAVORITE_SHOP_IDS = "favorite_shop_ids"

    interface ShopDetailResponseListener {
        fun onSuccess(result: Shop)
        fun onApiProcessFailure(error: ShopApiError)
        fun onFailure(exception: Exception)
    }

    interface UpdateFavoriteResponseListener {
        fun onSuccess(result: Unit)
        fun onApiProcessFailure(error: ShopApiError)
        fun onFailure(exception: Exception)
    }

    /** The shop with [shopId], or, when that is null, the shop with the code [shopCode]. */
    fun getShopDetail(shopId: Int?, shopCode: String?, listener: ShopDetailResponseListener) {
        if (shopId == null && shopCode.isNullOrEmpty()) {
            listener.onApiProcessFailure(ShopApiError(400, "shopId or shopCode is required"))
            return
        }
        val item = try {
            NautilusServerData.items("shops").firstOrNull {
                if (shopId != null) it.optInt("shopId") == shopId else it.stringOrNull("shopCode") == shopCode
            }
        } catch (e: Exception) {
            listener.onFailure(e)
            return
        }
        if (item == null) {
            listener.onApiProcessFailure(ShopApiError(404, "shop not found: ${shopId ?: shopCode}"))
        } else {
            listener.onSuccess(toShop(item))
        }
    }

    /** Adds [shopIds] to the user's favourite shops, after taking [beforeIds] out of them. */
    fun updateFavorite(shopIds: List<Int>, beforeIds: List<Int>?, listener: UpdateFavoriteResponseListener) {
        val known = try {
            NautilusServerData.items("shops").map { it.optInt("shopId") }.toSet()
        } catch (e: Exception) {
            listener.onFailure(e)
            return
        }
        val unknown = shopIds.filter { it !in known }
        if (unknown.isNotEmpty()) {
            listener.onApiProcessFailure(ShopApiError(404, "shop not found: $unknown"))
            return
        }
        val favorites = favoriteShopIds() - beforeIds.orEmpty().toSet() + shopIds
        NautilusServerData.preferences.edit()
            .putString(FAVORITE_SHOP_IDS, favorites.joinToString(","))
            .apply()
        listener.onSuccess(Unit)
    }

    /** The ids of the user's favourite shops. */
    internal fun favoriteShopIds(): Set<Int> =
        NautilusServerData.preferences.getString(FAVORITE_SHOP_IDS, "").orEmpty()
            .split(",").mapNotNull { it.toIntOrNull() }.toSet()

    private fun toShop(item: JSONObject) = Shop(
        shopId = item.getInt("shopId"),
        shopCode = item.stringOrNull("shopCode"),
        shopName = item.stringOrNull("shopName"),
        address = item.stringOrNull("address"),
        latitude = if (item.isNull("latitude")) null else item.optDouble("latitude"),
        longitude = if (item.isNull("longitude")) null else item.optDouble("longitude"),
    )
}
