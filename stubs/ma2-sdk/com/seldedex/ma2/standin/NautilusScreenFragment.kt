// Stand-in for the MA2 ("Nautilus") SDK's own screens that routes open (coupon, content, shop,
// lottery, stamp and L-Alert lists and details): one plain screen that shows the route, its
// parameters and, when the stand-in server's data holds the item a parameter names, that item's data;
// a shown coupon or content sends the SDK's "show coupon detail" / "show contents detail" event.
// The SDK's real screens are not rebuilt.
package com.seldedex.ma2.standin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.NautilusPropertiesEvent
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.server_time.NautilusServerData
import org.json.JSONObject

class NautilusScreenFragment : Fragment() {

    companion object {
        /** The argument holding the route; every other string argument is one of its parameters. */
        const val ARG_ROUTE = "nautilus_route"

        /** The server data set and id field of the items that each parameter names. */
        private val ITEMS = mapOf(
            "coupon_id" to ("coupons" to "couponId"),
            "content_id" to ("contents" to "contentId"),
            "shop_id" to ("shops" to "shopId"),
        )

        fun newInstance(route: String, parameters: Map<String, String>) = NautilusScreenFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ROUTE, route)
                parameters.forEach { (key, value) -> putString(key, value) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = arguments ?: Bundle()
        val parameters = arguments.keySet().filter { it != ARG_ROUTE }.sorted()
            .mapNotNull { key -> arguments.getString(key)?.let { key to it } }
        val text = StringBuilder(arguments.getString(ARG_ROUTE).orEmpty())
        parameters.forEach { (key, value) -> text.append("\n").append(key).append(" = ").append(value) }
        parameters.forEach { (key, value) ->
            item(key, value)?.let { text.append("\n\n").append(it) }
        }
        if (savedInstanceState == null) sendShowDetailEvent(parameters.toMap())
        val padding = (16 * resources.displayMetrics.density).toInt()
        return ScrollView(inflater.context).apply {
            addView(TextView(context).apply {
                this.text = text
                setPadding(padding, padding, padding, padding)
                setTextIsSelectable(true)
            })
        }
    }

    /** The SDK's event for a shown coupon or content detail. */
    private fun sendShowDetailEvent(parameters: Map<String, String>) {
        val coupon = parameters["coupon_id"]?.let { data("coupon_id", it) }
        val content = parameters["content_id"]?.let { data("content_id", it) }
        val event = when {
            coupon != null -> NautilusPropertiesEvent(
                "show coupon detail",
                mapOf(
                    "クーポンID" to coupon.optInt("couponId"),
                    "クーポンタイトル" to coupon.optString("couponTitle"),
                    "クーポンの有効期限" to coupon.optString("useEndDateTime"),
                )
            )
            content != null -> NautilusPropertiesEvent(
                "show contents detail",
                mapOf(
                    "コンテンツID" to content.optInt("contentId"),
                    "コンテンツタイトル" to content.optString("contentTitle"),
                    "お知らせの更新日時" to content.optString("publishStartDateTime"),
                )
            )
            else -> return
        }
        NautilusAnalytics.sendEvent(event)
    }

    private fun data(key: String, value: String): JSONObject? = try {
        ITEMS[key]?.let { (name, id) -> NautilusServerData.item(name, id, value) }
    } catch (e: Exception) {
        null
    }

    /** The data of the item that the parameter [key] names, as text, or null when there is none. */
    private fun item(key: String, value: String): String? = if (key == "push_id") {
        try {
            NautilusNotification.history().firstOrNull { it.pushId.toString() == value }
                ?.let { "${it.sentDateTime.dateTimeString}\n${it.title.orEmpty()}\n${it.body.orEmpty()}" }
        } catch (e: Exception) {
            null
        }
    } else {
        data(key, value)?.toString(2)
    }
}

/** The stand-in screen as an activity of its own. */
class NautilusScreenActivity : FragmentActivity() {

    companion object {
        fun createIntent(context: Context, route: String, parameters: Map<String, String>): Intent =
            Intent(context, NautilusScreenActivity::class.java).apply {
                putExtra(NautilusScreenFragment.ARG_ROUTE, route)
                parameters.forEach { (key, value) -> putExtra(key, value) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, NautilusScreenFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
