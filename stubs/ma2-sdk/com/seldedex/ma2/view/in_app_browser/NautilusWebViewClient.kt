// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the in-app browser's web view
// client. It shows the progress bar while a page loads, ends the pull-to-refresh and reports the
// page title; links other than http(s) go to the app that handles them.
package com.seldedex.ma2.view.in_app_browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldedex.ma2.tools.logging.Plank
import java.lang.ref.WeakReference

open class NautilusWebViewClient(
    private val progressRef: WeakReference<ProgressBar>,
    private val refresherRef: WeakReference<SwipeRefreshLayout>,
    private val onTitleChanged: ((String) -> Unit)?
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressRef.get()?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressRef.get()?.visibility = View.GONE
        refresherRef.get()?.isRefreshing = false
        view?.title?.takeIf { it.isNotEmpty() }?.let { onTitleChanged?.invoke(it) }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val scheme = request.url.scheme?.lowercase()
        if (scheme == "http" || scheme == "https") return false
        return try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            true
        } catch (e: ActivityNotFoundException) {
            Plank.e("NautilusWebViewClient: no app for ${request.url}", e)
            true
        }
    }
}
