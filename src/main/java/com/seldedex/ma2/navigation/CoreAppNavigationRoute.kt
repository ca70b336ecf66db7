/*
 * Registers navigation handlers with NautilusNavigation by walking a fixed list of route objects
 * taken from CoreAppNavigationRoute and MA1CompatibleNavigationRoute. Each route's path and
 * handler are passed to NautilusNavigation.register in list order.
 */
package com.seldedex.ma2.navigation

import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.appnavigation.NautilusNavigation

/**
 * This is an extension on MAApplication, but its body never reads the receiver, so the receiver
 * only limits where the call can be made. Nothing is registered until it is invoked.
 */
fun MAApplication.addRoutesFromNautilus() {
    // A route left out of this list is never registered by this function. Both ContentList objects
    // appear, one from each route type, and each is registered under its own path value.
    listOf(
        CoreAppNavigationRoute.CouponList,
        CoreAppNavigationRoute.CouponDetail,
        CoreAppNavigationRoute.PersonalizedCouponDetail,
        CoreAppNavigationRoute.ShopCouponDetail,
        CoreAppNavigationRoute.PrizeCouponDetail,
        CoreAppNavigationRoute.FavoriteCouponList,
        CoreAppNavigationRoute.ShopSearch,
        CoreAppNavigationRoute.ShopDetail,
        CoreAppNavigationRoute.FavoriteShopList,
        CoreAppNavigationRoute.ShopList,
        CoreAppNavigationRoute.ContentList,
        CoreAppNavigationRoute.CommonContentDetail,
        CoreAppNavigationRoute.PersonalizedContentDetail,
        CoreAppNavigationRoute.ShopContentDetail,
        CoreAppNavigationRoute.FavoriteContentList,
        CoreAppNavigationRoute.LotteryList,
        CoreAppNavigationRoute.LotteryDetail,
        CoreAppNavigationRoute.StampList,
        CoreAppNavigationRoute.StampDetail,
        CoreAppNavigationRoute.OssLicenses,
        CoreAppNavigationRoute.StampRallyList,
        CoreAppNavigationRoute.StampRallyDetail,
        CoreAppNavigationRoute.LAlert,

        MA1CompatibleNavigationRoute.ContentList,
        MA1CompatibleNavigationRoute.CommonContentDetail,
        MA1CompatibleNavigationRoute.PersonalizedContentDetail,
        MA1CompatibleNavigationRoute.ShopContentDetail,
        MA1CompatibleNavigationRoute.ScratchList,


        CoreAppNavigationRoute.Url,
        CoreAppNavigationRoute.Redirector,
        CoreAppNavigationRoute.WebReserveWork,
    ).forEach {
        // pathをキーにしてNautilusNavigationへハンドラを登録する
        NautilusNavigation.register(it.path, it.handler)
    }
}
