// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: how the SDK opens URLs (through
// the app's NautilusUrlHandler when one is set) and what its in-app browser is set up with.
package com.seldedex.ma2.view.browser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.tools.logging.Plank
import com.seldedex.ma2.view.in_app_browser.NautilusAnalyticsJavaScriptInterface
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import com.seldedex.ma2.view.in_app_browser.NautilusWebViewClient
import java.lang.ref.WeakReference

enum class URLBrowseType {
    WEB_VIEW,
    CHROME_CUSTOM_TABS,
    EXTERNAL_APP
}

/** Set by the app to decide how URLs open. */
interface NautilusUrlHandler {
    fun launchUrl(context: Context, url: Uri, browseType: URLBrowseType)
}

typealias NautilusWebViewClientFactory =
    (WeakReference<ProgressBar>, WeakReference<SwipeRefreshLayout>, ((String) -> Unit)?) -> NautilusWebViewClient

object NautilusWebHelper {

    private var urlHandler: NautilusUrlHandler? = null

    /** JavaScript interfaces the in-app browser adds to its pages, by name. */
    internal val javascriptInterfaces = linkedMapOf<String, NautilusAnalyticsJavaScriptInterface>()

    internal var webViewClientFactory: NautilusWebViewClientFactory = { progress, refresher, onTitleChanged ->
        NautilusWebViewClient(progress, refresher, onTitleChanged)
    }
        private set

    fun setUrlHandler(handler: NautilusUrlHandler) {
        urlHandler = handler
    }

    /** Opens [uri] through the app's handler, or else as [type] says. */
    fun launchUrl(context: Context, uri: Uri, type: URLBrowseType) {
        val handler = urlHandler
        if (handler != null) {
            handler.launchUrl(context, uri, type)
            return
        }
        val intent = when (type) {
            URLBrowseType.WEB_VIEW -> NautilusInAppBrowserActivity.createIntentForWebPage(context, uri)
            URLBrowseType.CHROME_CUSTOM_TABS -> CustomTabsIntent.Builder().build().intent.setData(uri)
            URLBrowseType.EXTERNAL_APP -> Intent(Intent.ACTION_VIEW, uri)
        }
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Plank.e("NautilusWebHelper: no app opens $uri", e)
        }
    }

    /** Adds [javascriptInterface] to the in-app browser's pages; a later one of the same name replaces it. */
    fun addJavascriptInterface(javascriptInterface: NautilusAnalyticsJavaScriptInterface) {
        javascriptInterfaces[javascriptInterface.name] = javascriptInterface
    }

    fun setWebViewClientFactory(factory: NautilusWebViewClientFactory) {
        webViewClientFactory = factory
    }
}

/** Opens [uri] as [type]; nothing happens for a null uri. */
fun Context.launchUrl(uri: Uri?, type: URLBrowseType) {
    uri ?: return
    NautilusWebHelper.launchUrl(this, uri, type)
}

/**
 * Opens [url], a full URL or a redirect key: a key goes through the route "web:${redirect_key}",
 * a URL through the app's URL route, or the in-app browser when no route takes it.
 */
fun Context.launchUrl(url: String) {
    val isUrl = URLUtil.isNetworkUrl(url)
    if (NautilusNavigation.navigate(this, if (isUrl) url else "web:$url")) return
    if (isUrl) {
        NautilusWebHelper.launchUrl(this, Uri.parse(url), URLBrowseType.WEB_VIEW)
    } else {
        Plank.e("launchUrl: no route for redirect key $url")
    }
}
