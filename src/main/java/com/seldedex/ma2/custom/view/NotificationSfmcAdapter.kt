/*
 * Lists Marketing Cloud inbox messages as rows with an image, subject and send date. submit swaps
 * in a whole new list and redraws every row. onBindViewHolder formats the date in Japan time and
 * loads the media image through Glide. A row tap sends a tap event, marks the message read, tracks
 * an open, then opens its link with an ACTION_VIEW intent, adding the app scheme when the link
 * lacks it.
 */
package com.seldedex.ma2.custom.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NotificationSfmcAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val image: ImageView = root.findViewById(R.id.notification_item_image)
        val title: TextView = root.findViewById(R.id.notification_item_title)
        val date: TextView = root.findViewById(R.id.notification_item_date)
    }

    /**
     * 表示するデータ
     */
    var items: List<InboxMessage> = ArrayList()
        /**
         * Only submit can replace the list from outside.
         */
        private set

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.custom_notification_smfc_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates this private ViewHolder, so the cast holds for
        // every bound row.
        holder as ViewHolder
        val message = items[position]
        val id = message.id
        val title = message.subject ?: ""
        val image = message.media?.url
        // A message without a send date shows the bind-time date, and the tap event reports that
        // same time.
        val date = message.sendDateUtc ?: Date()
        val link = message.url
        holder.title.text = title

        // Japan time is nine hours ahead of UTC, so a message sent at 16:00 UTC shows the next
        // calendar day.
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
        sdf.timeZone = TimeZone.getTimeZone("Japan")
        holder.date.text = sdf.format(date)

        // With a null media URL and no fallback set, Glide shows the error drawable, which here is
        // the same no-image cell.
        Glide.with(holder.root.context)
            .load(image)
            .placeholder(R.drawable.ma_notification_history_list_cell_no_image)
            .error(R.drawable.ma_notification_history_list_cell_no_image)
            .into(holder.image)

        // 行タップ時の処理
        holder.root.setOnClickListener {
            // イベント送信
            MarketingCloudManager.sendTapEvent("PushHistoryDetail", LoginManager.getPointCardNumber() ?: "") {
                // These values were captured at bind time; link may be null.
                it.setEventItem("pushId", id)
                it.setEventItem("pushTitle", title)
                it.setEventItem("pushDate", date)
                it.setEventItem("pushLink", link)
            }

            // The message is marked read and its open is tracked on every tap, even when it has no
            // link to open.
            MarketingCloudManager.messages { push ->
                push.inboxMessageManager.setMessageRead(message)
                push.analyticsManager.trackInboxOpenEvent(message)
            }

            // アプリのスキームでないリンクはスキームを付けて開く
            if (link != null) {
                val uri = Uri.parse(link).let { uri ->
                    when (uri.scheme == holder.root.context.getString(R.string.ma2_app_url_scheme_name)) {
                        true -> uri
                        false -> Uri.parse("${holder.root.context.getString(R.string.ma2_app_url_scheme_name)}://$link")
                    }
                }
                val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                // If no activity handles the URI, the exception is caught and the tap ends here.
                try {
                    holder.root.context.startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * 表示するデータを設定し、画面に反映するメソッド
     * @param items 表示させたいデータ
     */
    fun submit(items: List<InboxMessage> = ArrayList()) {
        // No diffing is done; notifyDataSetChanged rebinds every row, and calling with the default
        // empty list clears the list.
        this.items = items
        this.notifyDataSetChanged()
    }
}
