// Stand-in for the MA2 ("Nautilus") SDK: the banner API. Its server is the shipped data
// (ma2sdk/banners.json): the banners in their display period, in sortNo order. The carousel's
// impression and tap log is queued on the device and handed to the server by flushBannerActionLog.
package com.seldedex.ma2.banner

import android.content.Context
import com.seldedex.ma2.server_time.NautilusServerData
import com.seldedex.ma2.server_time.NautilusServerData.intOrNull
import com.seldedex.ma2.server_time.NautilusServerData.objects
import com.seldedex.ma2.server_time.NautilusServerData.stringOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object NautilusBanner {

    private const val ACTION_LOG_QUEUE = "banner_action_log_queue"
    private const val ACTION_LOG_RECEIVED = "banner_action_log_received"

    interface SendBannerLogResponseListener {
        fun onSuccess(result: Unit)
        fun onApiProcessFailure(error: BannerApiError)
        fun onFailure(exception: Exception)
    }

    /** A carousel of the banners in their display period, or null when there are none. */
    suspend fun getBannerCarouselView(context: Context): NautilusBannerCarouselView? {
        val banners = withContext(Dispatchers.IO) {
            try {
                banners()
            } catch (e: Exception) {
                emptyList()
            }
        }
        return if (banners.isEmpty()) null else NautilusBannerCarouselView(context, banners)
    }

    /** Sends the queued action log; the queue is emptied once the server has it. */
    fun flushBannerActionLog(listener: SendBannerLogResponseListener) {
        try {
            val queued = NautilusServerData.readArray(ACTION_LOG_QUEUE)
            val received = NautilusServerData.readArray(ACTION_LOG_RECEIVED)
            queued.objects().forEach { received.put(it) }
            NautilusServerData.writeArray(ACTION_LOG_RECEIVED, received)
            NautilusServerData.writeArray(ACTION_LOG_QUEUE, JSONArray())
        } catch (e: Exception) {
            listener.onFailure(e)
            return
        }
        listener.onSuccess(Unit)
    }

    /** Queues an action ("impression" or "tap") on [banner]. */
    internal fun logAction(banner: Banner, action: String) {
        val queue = NautilusServerData.readArray(ACTION_LOG_QUEUE).put(
            JSONObject()
                .put("bannerId", banner.bannerId)
                .put("action", action)
                .put("dateTime", NautilusServerData.format(NautilusServerData.now()))
        )
        NautilusServerData.writeArray(ACTION_LOG_QUEUE, queue)
    }

    private fun banners(): List<Banner> = NautilusServerData.items("banners")
        .filter {
            NautilusServerData.inRange(
                NautilusServerData.millis(it.stringOrNull("displayStartDateTime")),
                NautilusServerData.millis(it.stringOrNull("displayEndDateTime")),
                null, null
            )
        }
        .sortedWith(compareBy<JSONObject, Int?>(nullsLast<Int>()) { it.intOrNull("sortNo") }.thenBy { it.optInt("bannerId") })
        .map {
            Banner(
                bannerId = it.getInt("bannerId"),
                sortNo = it.intOrNull("sortNo"),
                bannerManageTitle = it.stringOrNull("bannerManageTitle"),
                categoryId = it.intOrNull("categoryId"),
                link = when (it.optString("linkType")) {
                    "INTERNAL" -> NautilusBannerWebLink(it.stringOrNull("linkUrl"), isExternal = false)
                    "EXTERNAL" -> NautilusBannerWebLink(it.stringOrNull("linkUrl"), isExternal = true)
                    "IN_APP" -> NautilusBannerAppLink(it.stringOrNull("transParam"))
                    else -> null
                },
            )
        }
}
