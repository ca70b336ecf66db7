package com.seldedex.ma2.app

/**
 * Called once at start-up (MAApplication.onCreate). Nothing else in the app reads from it: the top
 * page's display event is sent by TopViewModel.sendShowTopEvent on its own.
 */
object ShowTopPageUtil {
    fun initialize() {}
}
