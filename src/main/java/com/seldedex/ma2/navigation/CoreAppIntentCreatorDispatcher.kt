/*
 * Builds the intents the SDK needs for content and lottery detail screens. Each one goes through
 * the handler of the matching CoreAppNavigationRoute, with the id passed as a string parameter.
 */
package com.seldedex.ma2.navigation

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.content.view.ContentDetailActivityIntentCreator
import com.seldedex.ma2.content.view.ContentForView
import com.seldedex.ma2.lottery_ui.view.NautilusLotteryDetailActivityIntentCreator

/** Builds the detail screens' intents that the SDK asks for, through the detail routes. */
object CoreAppIntentCreatorDispatcher : ContentDetailActivityIntentCreator, NautilusLotteryDetailActivityIntentCreator {

    override fun createContentDetailActivityIntent(context: Context, content: ContentForView): Intent {
        // Private content opens the personalized detail, favorite-shop content opens the shop
        // detail, and every other content type opens the common detail.
        val route = when (content.contentType) {
            ContentType.PRIVATE -> CoreAppNavigationRoute.PersonalizedContentDetail
            ContentType.FAVORITE_SHOP -> CoreAppNavigationRoute.ShopContentDetail
            else -> CoreAppNavigationRoute.CommonContentDetail
        }
        // The !! expects the route's handler to return an intent; a null result throws
        // NullPointerException here.
        return route.handler.createIntent(context, mapOf("content_id" to content.contentId.toString()))!!
    }

    override fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int): Intent =
        CoreAppNavigationRoute.LotteryDetail.handler.createIntent(context, mapOf("lottery_id" to lotteryId.toString()))!!
}
