// Stand-in for the MA2 ("Nautilus") SDK: the banner model, read from the stand-in server's data
// (ma2sdk/banners.json), and the carousel's action listener.
package com.seldedex.ma2.banner

class Banner(
    val bannerId: Int,
    val sortNo: Int?,
    val bannerManageTitle: String?,
    val categoryId: Int?,
    val link: NautilusBannerLink?,
)

/** Where a banner leads. */
sealed class NautilusBannerLink

/** A web page, opened in the app's browser ([isExternal] false) or in another app. */
class NautilusBannerWebLink(val linkUrl: String?, val isExternal: Boolean) : NautilusBannerLink()

/** An in-app route. */
class NautilusBannerAppLink(val transParam: String?) : NautilusBannerLink()

interface NautilusBannerViewActionListener {
    /** false lets the carousel open the link in the app's browser. */
    fun onClickBannerInternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean
    /** false lets the carousel open the link in another app. */
    fun onClickBannerExternalLink(banner: Banner, link: NautilusBannerWebLink): Boolean
    fun onClickBannerInAppLink(banner: Banner, link: NautilusBannerAppLink)
}

/** A request the banner server refused, with its status code. */
class BannerApiError(val code: Int, val message: String?) {
    override fun toString() = "BannerApiError(code=$code, message=$message)"
}
