/*
 * Maps each navigation path to a handler that opens its screen. Most SDK screens share
 * NautilusScreenHandler, which builds an activity intent, a fragment or a navigation-graph
 * destination for the same route string. The stamp, licence, URL and redirect routes use
 * IntentHandler, which overrides only createIntent and forwards to a lambda. The work reservation
 * route gives its own handler, which overrides only createFragment. Each CoreAppNavigationRoute
 * object takes its path, plus a NautilusScreenHandler for that same path unless it passes a
 * handler of its own.
 */
package com.seldedex.ma2.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MAApplication
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.config.NautilusConfig
import com.seldedex.ma2.custom.util.ResourceUtil
import com.seldedex.ma2.custom.view.WebServiceFragment
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyScreenType
import com.seldedex.ma2.stamp_rally_ui.NautilusStampRallyUI
import com.seldedex.ma2.stamp_ui.NautilusStampCardScreenType
import com.seldedex.ma2.stamp_ui.NautilusStampCardUI
import com.seldedex.ma2.standin.NautilusScreenActivity
import com.seldedex.ma2.standin.NautilusScreenFragment
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity

/** A route: the path pattern it is registered under and the handler that opens its screen. */
abstract class AppNavigationRoute(val path: String) {
    /**
     * Each implementation supplies the handler for its path; the subclasses here fix it once, at
     * construction.
     */
    abstract val handler: NautilusNavigation.Handler
}

/**
 * Opens the SDK's screen for [route]: as an activity, as a fragment, or as a tab destination
 * whose arguments default to the route.
 */
internal class NautilusScreenHandler(private val route: String) : NautilusNavigation.Handler {
    /**
     * The route string given at construction picks the screen, not anything the caller passes; the
     * parameters are handed on as given.
     */
    override fun createIntent(context: Context, parameters: Map<String, String>): Intent? =
        NautilusScreenActivity.createIntent(context, route, parameters)

    override fun createFragment(parameters: Map<String, String>): Fragment =
        NautilusScreenFragment.newInstance(route, parameters)

    /**
     * Adds a destination with id destId that shows NautilusScreenFragment, so a tab can open this
     * route through the navigation component.
     */
    override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, destId: Int) {
        // The fragment navigator is taken from the graph's own navigator provider.
        val builder = FragmentNavigatorDestinationBuilder(
            navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
            destId,
            NautilusScreenFragment::class,
        )
        // The route argument defaults to this handler's route. Navigating to destId without
        // arguments therefore still tells the fragment which screen to show; the coupon list
        // handler's destination, for example, gets the COUPON_LIST path.
        builder.argument(NautilusScreenFragment.ARG_ROUTE) {
            type = NavType.StringType
            defaultValue = route
        }
        navGraphBuilder.destination(builder)
    }
}

/** A handler that only builds an intent. */
private class IntentHandler(
    private val create: (Context, Map<String, String>) -> Intent?
) : NautilusNavigation.Handler {
    /**
     * Forwards to the lambda. A null result means the route opens nothing for these parameters, as
     * Url and Redirector return when there is no network URL.
     */
    override fun createIntent(context: Context, parameters: Map<String, String>): Intent? = create(context, parameters)
}

/** The routes of the SDK's screens, each under its [CoreAppNavigation] path. */
sealed class CoreAppNavigationRoute(
    navigation: CoreAppNavigation,
    handler: NautilusNavigation.Handler? = null
) : AppNavigationRoute(navigation.path) {
    /**
     * A null handler falls back to a NautilusScreenHandler for the same path, so the plain objects
     * below open the SDK screen of their own path.
     */
    override val handler: NautilusNavigation.Handler = handler ?: NautilusScreenHandler(navigation.path)

    /**
     * Each of these objects takes its CoreAppNavigation path and the default handler.
     */
    object CouponList : CoreAppNavigationRoute(CoreAppNavigation.COUPON_LIST)
    object CouponDetail : CoreAppNavigationRoute(CoreAppNavigation.COUPON_DETAIL)
    object PersonalizedCouponDetail : CoreAppNavigationRoute(CoreAppNavigation.PERSONALIZED_COUPON_DETAIL)
    object ShopCouponDetail : CoreAppNavigationRoute(CoreAppNavigation.SHOP_COUPON_DETAIL)
    object PrizeCouponDetail : CoreAppNavigationRoute(CoreAppNavigation.PRIZE_COUPON_DETAIL)
    object FavoriteCouponList : CoreAppNavigationRoute(CoreAppNavigation.FAVORITE_COUPON_LIST)
    object ShopSearch : CoreAppNavigationRoute(CoreAppNavigation.SHOP_SEARCH)
    object ShopDetail : CoreAppNavigationRoute(CoreAppNavigation.SHOP_DETAIL)
    object FavoriteShopList : CoreAppNavigationRoute(CoreAppNavigation.FAVORITE_SHOP)
    object ShopList : CoreAppNavigationRoute(CoreAppNavigation.SHOP_LIST)
    object ContentList : CoreAppNavigationRoute(CoreAppNavigation.CONTENT_LIST)
    object CommonContentDetail : CoreAppNavigationRoute(CoreAppNavigation.COMMON_CONTENT_DETAIL)
    object PersonalizedContentDetail : CoreAppNavigationRoute(CoreAppNavigation.PERSONALIZED_CONTENT_DETAIL)
    object ShopContentDetail : CoreAppNavigationRoute(CoreAppNavigation.SHOP_CONTENT_DETAIL)
    object FavoriteContentList : CoreAppNavigationRoute(CoreAppNavigation.FAVORITE_CONTENT_LIST)
    object LotteryList : CoreAppNavigationRoute(CoreAppNavigation.LOTTERY_LIST)
    object LotteryDetail : CoreAppNavigationRoute(CoreAppNavigation.LOTTERY_DETAIL)
    object LAlert : CoreAppNavigationRoute(CoreAppNavigation.L_ALERT)

    /** Stamp and stamp rally screens open the activity the app registered for their screen type. */
    object StampList : CoreAppNavigationRoute(CoreAppNavigation.STAMP_LIST, IntentHandler { context, parameters ->
        NautilusStampCardUI.router.createIntent(context, NautilusStampCardScreenType.STAMP_CARD_LIST, parameters)
    })
    object StampDetail : CoreAppNavigationRoute(CoreAppNavigation.STAMP_DETAIL, IntentHandler { context, parameters ->
        NautilusStampCardUI.router.createIntent(context, NautilusStampCardScreenType.STAMP_CARD_DETAIL, parameters)
    })
    /**
     * Stamp rally routes go through the stamp rally UI's router, with the screen type fixed per
     * route and the parameters handed on.
     */
    object StampRallyList : CoreAppNavigationRoute(CoreAppNavigation.STAMP_RALLY_LIST, IntentHandler { context, parameters ->
        NautilusStampRallyUI.router.createIntent(context, NautilusStampRallyScreenType.STAMP_RALLY_LIST, parameters)
    })
    object StampRallyDetail : CoreAppNavigationRoute(CoreAppNavigation.STAMP_RALLY_DETAIL, IntentHandler { context, parameters ->
        NautilusStampRallyUI.router.createIntent(context, NautilusStampRallyScreenType.STAMP_RALLY_DETAIL, parameters)
    })

    /**
     * The licence list opens OssLicensesMenuActivity; any parameters are ignored.
     */
    object OssLicenses : CoreAppNavigationRoute(CoreAppNavigation.OSS_LICENSES, IntentHandler { context, _ ->
        Intent(context, OssLicensesMenuActivity::class.java)
    })

    /** A web URL opens in the in-app browser; a path that is no URL finds no screen here. */
    object Url : CoreAppNavigationRoute(CoreAppNavigation.URL, IntentHandler { context, parameters ->
        parameters["url"]?.takeIf { URLUtil.isNetworkUrl(it) }
            ?.let { NautilusInAppBrowserActivity.createIntentForWebPage(context, Uri.parse(it)) }
    })

    /** A redirect key opens the URL the config gives for it ("redirect_<key>"), if any. */
    object Redirector : CoreAppNavigationRoute(CoreAppNavigation.REDIRECTOR, IntentHandler { context, parameters ->
        parameters["redirect_key"]
            ?.let { NautilusConfig.getValueForKey("redirect_$it", "").stringValue }
            ?.takeIf { URLUtil.isNetworkUrl(it) }
            ?.let { NautilusInAppBrowserActivity.createIntentForWebPage(context, Uri.parse(it)) }
    })

    /** The work reservation page, shown over the current screen. */
    object WebReserveWork : CoreAppNavigationRoute(CoreAppNavigation.WEB_RESERVATION_WORK, object : NautilusNavigation.Handler {
        // The URL comes from a string resource, resolved through ResourceUtil with the application
        // context, and the route's parameters are ignored; the other arguments are passed as
        // given.
        override fun createFragment(parameters: Map<String, String>): Fragment = WebServiceFragment.newInstance(
            ResourceUtil(MAApplication.context).getWebUrl(R.string.web_url_path_reserve_work), "", false, true
        )
    })
}
