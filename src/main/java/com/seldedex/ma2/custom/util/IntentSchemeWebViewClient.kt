/*
 * A WebView client that decides which navigations leave the page for another app. URLs using the
 * app's own scheme are started as plain VIEW intents. "intent:" URLs are launched only if they
 * pass checks on action, categories, package and selector, after their component targets and flags
 * are reduced. If no activity can take such an intent, the store page for its package is opened.
 * Every other case is handed to the NautilusWebViewClient parent.
 */
package com.seldedex.ma2.custom.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.core.net.toUri
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldedex.ma2.R
import com.seldedex.ma2.view.in_app_browser.NautilusWebViewClient

import java.lang.ref.WeakReference

class IntentSchemeWebViewClient(
    progressRef: WeakReference<ProgressBar>,
    refresherRef: WeakReference<SwipeRefreshLayout>,
    onTitleChanged: ((String) -> Unit)?,
    val allowedPackageNames: List<String> = emptyList()
) : NautilusWebViewClient(progressRef, refresherRef, onTitleChanged) {

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val uri: Uri = request.url
        // A URL without a scheme throws here.
        val lowerScheme = uri.scheme!!.lowercase()
        val appScheme = view.context.getString(R.string.ma2_app_url_scheme_name)
        // The scheme is lowercased first, so this only matches if the resource string is
        // lowercase.
        val shouldLaunchAppLink = lowerScheme == appScheme
        if (shouldLaunchAppLink) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            view.context.startActivity(intent)
            return true
        }
        if (lowerScheme != "intent") return super.shouldOverrideUrlLoading(view, request)

        // A URI that cannot be parsed as an intent falls back to the parent.
        val intent: Intent = runCatching { Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME) }.getOrNull()
            ?: return super.shouldOverrideUrlLoading(view, request)
        // Only VIEW intents whose single category is BROWSABLE go further.
        if (intent.action == Intent.ACTION_VIEW &&
            intent.categories?.size == 1 &&
            intent.categories.contains(Intent.CATEGORY_BROWSABLE)
        ) {
            // With the default empty list, or an intent with no package, no intent URL is
            // launched.
            val isPackageAllowed = allowedPackageNames.contains(intent.`package`)
            if (!isPackageAllowed) return super.shouldOverrideUrlLoading(view, request)

            // A selector, if present, must also carry only the BROWSABLE category.
            val selectorCategories = intent.selector?.categories
            if (selectorCategories != null &&
                !(selectorCategories.size == 1 && selectorCategories.contains(
                    Intent.CATEGORY_BROWSABLE
                ))
            ) return super.shouldOverrideUrlLoading(view, request)

            try {
                // Clearing the components leaves resolution to action, category and package.
                // Masking drops every flag outside ALLOWED_INTENT_FLAGS.
                intent.component = null
                intent.selector?.component = null
                intent.flags = intent.flags and ALLOWED_INTENT_FLAGS
                view.context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // Other exceptions fall through to the parent call at the end.
                if (e is ActivityNotFoundException) {
                    // try launch market
                    val marketIntent = Intent(
                        Intent.ACTION_VIEW,
                        "market://details?id=${intent.`package`}".toUri()
                    )
                    return try {
                        view.context.startActivity(marketIntent)
                        true
                    } catch (e: Exception) {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    companion object {
        // Only these launch flags of an intent: URI are kept
        private const val ALLOWED_INTENT_FLAGS: Int = 0x3c083010
    }
}
