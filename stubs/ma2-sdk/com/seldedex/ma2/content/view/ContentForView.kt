// Stand-in for the MA2 ("Nautilus") SDK: the content as its screens hand it to the app.
package com.seldedex.ma2.content.view

import com.seldedex.ma2.content.ContentType

class ContentForView(
    val contentId: Int,
    val contentType: ContentType?,
    val contentTitle: String?,
)
