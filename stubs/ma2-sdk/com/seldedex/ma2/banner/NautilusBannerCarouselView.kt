// Stand-in for the MA2 ("Nautilus") SDK: the banner carousel, as a plain horizontal row of banner
// tiles, each a solid panel with the banner's title. It logs impressions and taps and hands each tap
// to the action listener; a web link the listener leaves alone is opened here, an app link with no
// listener is navigated here.
package com.seldedex.ma2.banner

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

class NautilusBannerCarouselView internal constructor(
    context: Context,
    private val banners: List<Banner>
) : HorizontalScrollView(context) {

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    private var listener: NautilusBannerViewActionListener? = null

    private var category: Int? = null

    init {
        addView(row)
        show()
    }

    /** Shows only the banners of [categoryId]; null shows all. */
    fun setCurrentBannerCategory(categoryId: Int?) {
        category = categoryId
        show()
    }

    fun setBannerActionListener(listener: NautilusBannerViewActionListener) {
        this.listener = listener
    }

    private fun show() {
        row.removeAllViews()
        val density = resources.displayMetrics.density
        banners.filter { category == null || it.categoryId == category }.forEach { banner ->
            row.addView(
                TextView(context).apply {
                    text = banner.bannerManageTitle
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA0))
                    setOnClickListener { onClick(banner) }
                },
                LinearLayout.LayoutParams((280 * density).toInt(), (100 * density).toInt()).apply {
                    setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
                }
            )
            NautilusBanner.logAction(banner, "impression")
        }
    }

    private fun onClick(banner: Banner) {
        NautilusBanner.logAction(banner, "tap")
        when (val link = banner.link) {
            is NautilusBannerWebLink -> {
                val handled = if (link.isExternal) listener?.onClickBannerExternalLink(banner, link)
                else listener?.onClickBannerInternalLink(banner, link)
                if (handled != true) {
                    link.linkUrl?.let {
                        NautilusWebHelper.launchUrl(
                            context, Uri.parse(it),
                            if (link.isExternal) URLBrowseType.EXTERNAL_APP else URLBrowseType.WEB_VIEW
                        )
                    }
                }
            }
            is NautilusBannerAppLink -> {
                val listener = listener
                if (listener != null) listener.onClickBannerInAppLink(banner, link)
                else link.transParam?.let { NautilusNavigation.navigate(it) }
            }
            null -> Unit
        }
    }
}
