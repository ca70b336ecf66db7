// Stand-in for the MA2 ("Nautilus") SDK: the hook through which the app builds the intent of a
// lottery's detail screen.
package com.seldedex.ma2.lottery_ui.view

import android.content.Context
import android.content.Intent

interface NautilusLotteryDetailActivityIntentCreator {
    fun createLotteryDetailActivityIntent(context: Context, lotteryId: Int): Intent
}
