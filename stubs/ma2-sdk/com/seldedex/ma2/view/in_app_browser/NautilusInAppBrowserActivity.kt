// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its in-app browser, a web view
// under pull-to-refresh with a progress bar, using the web view client and JavaScript interfaces
// set on NautilusWebHelper.
package com.seldedex.ma2.view.in_app_browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldedex.ma2.view.browser.NautilusWebHelper
import java.lang.ref.WeakReference

class NautilusInAppBrowserActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_URL = "nautilus_in_app_browser_url"

        fun createIntentForWebPage(context: Context, url: Uri): Intent =
            Intent(context, NautilusInAppBrowserActivity::class.java).putExtra(EXTRA_URL, url.toString())
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        val refresher = SwipeRefreshLayout(this)
        refresher.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply { isIndeterminate = true }
        val root = FrameLayout(this)
        root.addView(refresher, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        root.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        setContentView(root)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        NautilusWebHelper.javascriptInterfaces.forEach { (name, bridge) -> webView.addJavascriptInterface(bridge, name) }
        webView.webViewClient = NautilusWebHelper.webViewClientFactory(WeakReference(progress), WeakReference(refresher)) { title ->
            this.title = title
        }
        refresher.setOnRefreshListener { webView.reload() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })

        val url = intent.getStringExtra(EXTRA_URL)
        if (url == null) {
            finish()
            return
        }
        title = url
        webView.loadUrl(url)
    }
}
