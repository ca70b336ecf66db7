package com.seldedex.fulton.shop

/**
 * A shop offered in [NearShopListDialog].
 */
data class FultonShop(
    val id: String,
    val name: String
)
