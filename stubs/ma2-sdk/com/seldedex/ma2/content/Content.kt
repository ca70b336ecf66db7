// Stand-in for the MA2 ("Nautilus") SDK: the content (お知らせ) model, read from the stand-in
// server's data (ma2sdk/contents.json).
package com.seldedex.ma2.content

import android.net.Uri
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

enum class ContentType { COMMON, PRIVATE, FAVORITE_SHOP }

class ContentImage(val imageUrl: Uri?)

class Content(
    val contentId: Int,
    val contentType: ContentType?,
    val contentTitle: String?,
    val contentText: String?,
    val categoryIds: List<Int>?,
    val sortNumber: Int?,
    val publishStartDateTime: NautilusZonedDateTime,
    val publishEndDateTime: NautilusZonedDateTime?,
    val contentImages: List<ContentImage>?,
)

/** One sort key of the content lists; the first key decides, the next ones break its ties. */
class ContentSortKey(val keyName: KeyName, val order: Order) {

    enum class KeyName { SORT_NUMBER }

    enum class Order {
        ASCENDING, DESCENDING;

        companion object {
            /** The order a config value names: "ASC"/"ASCENDING" or "DESC"/"DESCENDING", any case. */
            fun fromConfig(value: String): Order? = when (value.trim().uppercase()) {
                "ASC", "ASCENDING" -> ASCENDING
                "DESC", "DESCENDING" -> DESCENDING
                else -> null
            }
        }
    }
}

/** A request the content server refused, with its status code. */
class ContentApiError(val code: Int, val message: String?) {
    override fun toString() = "ContentApiError(code=$code, message=$message)"
}
