/*
 * Routes a tapped URL to one of three handling paths. launchUrl classifies the URL string with
 * getUrlFrom and branches on the result. Reservation links go to in-app navigation, and
 * matching-domain links open a leaflet page in a dark Custom Tab; both need a login according to
 * LoginManager and otherwise show an alert. Any other URL is opened as browseType says: the in-app
 * browser activity, a Custom Tab through openInCustomTabsIntent, or an ACTION_VIEW intent.
 */
package com.seldedex.ma2.custom.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

import com.seldedex.ma2.R
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.view.browser.NautilusUrlHandler
import com.seldedex.ma2.view.browser.URLBrowseType
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity

class CustomWebHandler : NautilusUrlHandler {

    /**
     * Possible results of getUrlFrom; ETC is the fallback, and only ETC consults the caller's
     * browseType.
     */
    enum class UrlFrom {
        TOKUBAI,
        RESERVATION,
        ETC
    }

    companion object {
        const val TOKUBAI_DOMAIN = "tokubai.co.jp"
        private const val RESERVATION_PATH = "/yellowhat/reservation"


        fun getUrlFrom(url: String, context: Context): UrlFrom {
            return when {
                url.contains(TOKUBAI_DOMAIN, ignoreCase = true) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) -> UrlFrom.TOKUBAI
                url.contains(RESERVATION_PATH) -> UrlFrom.RESERVATION
                else -> UrlFrom.ETC
            }
        }
    }


    override fun launchUrl(context: Context, url: Uri, browseType: URLBrowseType) {

        when (getUrlFrom(url.toString(), context)) {
            UrlFrom.RESERVATION -> {
                if (LoginManager.isLogin())
                    // The whole URL string goes to in-app navigation rather than to a browser.
                    NautilusNavigation.navigate(url.toString())
                else
                    DialogUtil.showAlertDialog(
                        context,
                        message = context.getString(R.string.error_dlg_reserve_not_login)
                    )
            }
            UrlFrom.TOKUBAI -> {
                if (LoginManager.isLogin()) {
                    // This builder matches the one in openInCustomTabsIntent, so the two tabs look
                    // alike only while both are changed together.
                    val customTabsIntent = CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .setColorScheme(CustomTabsIntent.COLOR_SCHEME_DARK)
                        .setColorSchemeParams(
                            CustomTabsIntent.COLOR_SCHEME_DARK,
                            CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(context.getColor(R.color.black))
                                .setSecondaryToolbarColor(context.getColor(R.color.black))
                                .setNavigationBarColor(context.getColor(R.color.black))
                                .build()
                        )
                        .setShowTitle(true)
                        .build()
                    // The opened page is not the tapped URL. It is built from a string resource
                    // filled with the member's webleaflet value; a member without one gets the
                    // tapped URL.
                    val uri =
                            LoginManager.memberInfo?.webleaflet?.let {
                                // The webleaflet value is passed as the format argument of the
                                // web_url_web_leaflet string.
                                Uri.parse(
                                    context.getString(
                                        R.string.web_url_web_leaflet,
                                        it
                                    )
                                )
                            } ?: url
                        // This launches the derived uri, not the tapped url, unless there was no
                        // webleaflet value.
                        customTabsIntent.launchUrl(context, uri)
                } else {
                    DialogUtil.showAlertDialog(
                        context,
                        message = context.getString(R.string.top_web_leaflet_not_logged_message)
                    )
                }
            }
            else -> { // default
                // Only the ETC case reaches here; each listed browse type maps to one way of
                // opening the page.
                when (browseType) {
                    URLBrowseType.WEB_VIEW -> {
                        context.startActivity(
                            NautilusInAppBrowserActivity.createIntentForWebPage(context, url)
                        )
                    }
                    URLBrowseType.CHROME_CUSTOM_TABS -> {
                        openInCustomTabsIntent(context, url)
                    }
                    URLBrowseType.EXTERNAL_APP -> {
                        // The system picks the handling app; if none can view the URI,
                        // startActivity throws ActivityNotFoundException.
                        val intent = Intent(Intent.ACTION_VIEW, url)
                        context.startActivity(intent)
                    }
                }
            }
        }

    }

    /**
     * Opens uri in a Custom Tab with the page title shown and black toolbar, secondary toolbar and
     * navigation bar under the dark color scheme.
     */
    private fun openInCustomTabsIntent(context: Context, uri: Uri) {
        val customTabsIntent: CustomTabsIntent =
            CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_DARK)
                .setColorSchemeParams(
                    CustomTabsIntent.COLOR_SCHEME_DARK,
                    CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(context.getColor(R.color.black))
                        .setSecondaryToolbarColor(context.getColor(R.color.black))
                        .setNavigationBarColor(context.getColor(R.color.black))
                        .build()
                )
                .setShowTitle(true)
                .build()

        customTabsIntent.launchUrl(context, uri)
    }
}
