package com.seldedex.ma2.navigation

/** The paths of MA1, the app's earlier version, and the MA2 paths that now show their screens. */
enum class MA1CompatibleNavigation(val path: String, val ma2Path: String) {
    CONTENT_LIST("contents", CoreAppNavigation.CONTENT_LIST.path),
    COMMON_CONTENT_DETAIL("contents:\${content_id}", CoreAppNavigation.COMMON_CONTENT_DETAIL.path),
    PERSONALIZED_CONTENT_DETAIL("private_contents:\${content_id}", CoreAppNavigation.PERSONALIZED_CONTENT_DETAIL.path),
    SHOP_CONTENT_DETAIL("favorite_shop_contents:\${content_id}", CoreAppNavigation.SHOP_CONTENT_DETAIL.path),
    SCRATCH_LIST("scratch", CoreAppNavigation.LOTTERY_LIST.path),
}

/** MA1 paths registered as routes that open the MA2 screen of their [MA1CompatibleNavigation.ma2Path]. */
sealed class MA1CompatibleNavigationRoute(navigation: MA1CompatibleNavigation) : AppNavigationRoute(navigation.path) {
    override val handler: com.seldedex.ma2.appnavigation.NautilusNavigation.Handler =
        NautilusScreenHandler(navigation.ma2Path)

    object ContentList : MA1CompatibleNavigationRoute(MA1CompatibleNavigation.CONTENT_LIST)
    object CommonContentDetail : MA1CompatibleNavigationRoute(MA1CompatibleNavigation.COMMON_CONTENT_DETAIL)
    object PersonalizedContentDetail : MA1CompatibleNavigationRoute(MA1CompatibleNavigation.PERSONALIZED_CONTENT_DETAIL)
    object ShopContentDetail : MA1CompatibleNavigationRoute(MA1CompatibleNavigation.SHOP_CONTENT_DETAIL)
    object ScratchList : MA1CompatibleNavigationRoute(MA1CompatibleNavigation.SCRATCH_LIST)
}
