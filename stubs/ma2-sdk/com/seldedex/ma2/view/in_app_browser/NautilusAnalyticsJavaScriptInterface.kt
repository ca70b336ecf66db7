// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the JavaScript bridge through
// which pages in the in-app browser send analytics events, as window.<name>.sendEvent(name, json).
package com.seldedex.ma2.view.in_app_browser

import android.content.Context
import android.webkit.JavascriptInterface
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusPropertiesEvent
import com.seldedex.ma2.tools.logging.Plank
import org.json.JSONException
import org.json.JSONObject

class NautilusAnalyticsJavaScriptInterface(context: Context, val name: String) {

    private val appContext = context.applicationContext

    /** An event named by the page, with the properties of [propertiesJson] (a JSON object, optional). */
    @JavascriptInterface
    fun sendEvent(eventName: String, propertiesJson: String?) {
        val properties = try {
            propertiesJson?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
        } catch (e: JSONException) {
            Plank.e("${appContext.packageName} $name: properties are not JSON: $propertiesJson", e)
            return
        }
        val values = properties?.keys()?.asSequence()?.associateWith { key -> properties.opt(key)?.takeIf { it != JSONObject.NULL } }
        NautilusAnalytics.sendEvent(NautilusPropertiesEvent(eventName, values.orEmpty()))
    }
}
