// Stand-in for the MA2 ("Nautilus") SDK: the content API. Its server is the shipped data
// (ma2sdk/contents.json): each list takes the items of its kind, keeps those whose publish period
// meets the date range (now when none is given) and that match the keyword and attributes, sorts them
// by the sort keys and returns the page asked for.
package com.seldedex.ma2.content

import android.net.Uri
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.server_time.NautilusServerData
import com.seldedex.ma2.server_time.NautilusServerData.dateTime
import com.seldedex.ma2.server_time.NautilusServerData.intList
import com.seldedex.ma2.server_time.NautilusServerData.intOrNull
import com.seldedex.ma2.server_time.NautilusServerData.stringList
import com.seldedex.ma2.server_time.NautilusServerData.stringOrNull
import com.seldedex.ma2.shop.NautilusShop
import org.json.JSONObject

object NautilusContent {

    interface ContentListResponseListener {
        fun onSuccess(contentList: List<Content>)
        fun onApiProcessFailure(contentApiError: ContentApiError)
        fun onFailure(throwable: Exception)
    }

    /** The identified user's own contents (none before the user is identified). */
    fun getPrivateContentList(
        offset: Int?,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<ContentSortKey>,
        fields: List<String>?,
        listener: ContentListResponseListener
    ) = respond(offset, limit, listener) {
        if (NautilusIdentify.getCurrentUser() == null) emptyList()
        else list(ContentType.PRIVATE, startDateTime, endDateTime, keyword, attributes, sortKeys, fields) { true }
    }

    /** The contents for everyone: those of the common service, or the app's own. */
    fun getCommonContentList(
        offset: Int?,
        limit: Int,
        isCommonService: Boolean,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        attributes: Map<String, String>?,
        sortKeys: List<ContentSortKey>,
        fields: List<String>?,
        listener: ContentListResponseListener
    ) = respond(offset, limit, listener) {
        list(ContentType.COMMON, startDateTime, endDateTime, null, attributes, sortKeys, fields) {
            it.optBoolean("commonService") == isCommonService
        }
    }

    /** The contents of the user's favourite shops. */
    fun getFavoriteShopContentList(
        offset: Int?,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<ContentSortKey>,
        fields: List<String>?,
        listener: ContentListResponseListener
    ) = respond(offset, limit, listener) {
        val favorites = NautilusShop.favoriteShopIds()
        list(ContentType.FAVORITE_SHOP, startDateTime, endDateTime, keyword, attributes, sortKeys, fields) {
            it.intOrNull("shopId") in favorites
        }
    }

    private fun respond(offset: Int?, limit: Int, listener: ContentListResponseListener, all: () -> List<Content>) =
        NautilusServerData.respond(offset, limit, all, { listener.onApiProcessFailure(ContentApiError(400, it)) },
            listener::onFailure, listener::onSuccess)

    private fun list(
        type: ContentType,
        startDateTime: NautilusZonedDateTime?,
        endDateTime: NautilusZonedDateTime?,
        keyword: String?,
        attributes: Map<String, String>?,
        sortKeys: List<ContentSortKey>,
        fields: List<String>?,
        condition: (JSONObject) -> Boolean
    ): List<Content> = NautilusServerData.items("contents")
        .filter { it.optString("contentType") == type.name && condition(it) }
        .filter {
            NautilusServerData.inRange(
                NautilusServerData.millis(it.stringOrNull("publishStartDateTime")),
                NautilusServerData.millis(it.stringOrNull("publishEndDateTime")),
                startDateTime, endDateTime
            )
        }
        .filter { NautilusServerData.matches(keyword, it.stringOrNull("contentTitle"), it.stringOrNull("contentText")) }
        .filter { NautilusServerData.hasAttributes(it, attributes) }
        .sortedWith(comparator(sortKeys))
        .map { toContent(NautilusServerData.select(it, fields, "contentId", "contentType", "publishStartDateTime")) }

    private fun comparator(sortKeys: List<ContentSortKey>): Comparator<JSONObject> =
        sortKeys.fold(Comparator<JSONObject> { _, _ -> 0 }) { comparator, key ->
            val values = if (key.order == ContentSortKey.Order.DESCENDING) nullsLast(reverseOrder<Int>()) else nullsLast(naturalOrder<Int>())
            comparator.then(
                when (key.keyName) {
                    ContentSortKey.KeyName.SORT_NUMBER -> compareBy(values) { it.intOrNull("sortNumber") }
                }
            )
        }.then(compareBy<JSONObject> { it.optInt("contentId") })

    /** The content of one data item. */
    internal fun toContent(item: JSONObject) = Content(
        contentId = item.getInt("contentId"),
        contentType = ContentType.values().firstOrNull { it.name == item.optString("contentType") },
        contentTitle = item.stringOrNull("contentTitle"),
        contentText = item.stringOrNull("contentText"),
        categoryIds = item.intList("categoryIds"),
        sortNumber = item.intOrNull("sortNumber"),
        publishStartDateTime = NautilusServerData.dateTime(item.getString("publishStartDateTime")),
        publishEndDateTime = item.dateTime("publishEndDateTime"),
        contentImages = item.stringList("imageUrls")?.map { ContentImage(Uri.parse(it)) },
    )
}
