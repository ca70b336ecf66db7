package com.seldedex.fulton.shop

/**
 * What [NearShopListDialog] reports; the dialog closes after each call.
 */
interface FultonNearShopCallback {
    fun onSelectedShop(shop: FultonShop)
    fun onCanceled()
    fun onOtherShops()
}
