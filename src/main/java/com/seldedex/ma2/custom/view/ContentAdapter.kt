/*
 * Shows a fixed list of titled cards, each with an image loaded by Coil, and passes taps to an
 * optional listener. RecyclerView creates rows through onCreateViewHolder and fills them through
 * onBindViewHolder, which hands the entry at that position to the holder's bind.
 */
package com.seldedex.ma2.custom.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.CustomRowdataTopContentBinding

/**
 * コンテンツ表示
 */
class ContentAdapter(
        private val contentList: List<Content>,
        private val itemClickListener: ItemClickListener? = null
) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

    /**
     * クリック対応
     */
    fun interface ItemClickListener {
        /**
         * Receives the whole Content of the tapped card, including its optional data payload.
         */
        fun onClick(content: Content)
    }

    /**
     * コンテンツ表示データ
     */
    data class Content(
            val id: String?,
            val title: String,
            val imageUrl: Uri?,
            val data: Any? = null
    )

    /**
     * 表示部分
     */
    inner class ContentViewHolder(
            private val binding: CustomRowdataTopContentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * One drawable covers loading, failed loads and a null image URL.
         */
        val noImageDrawableId = R.drawable.ma_contents_list_cell_no_image

        fun bind(content: Content) {
            binding.textView.text = content.title
            val imageLoader = Coil.imageLoader(binding.imageView.context)
            // Coil shows the placeholder while loading, the error image on failure and the
            // fallback when imageUrl is null; enqueue loads asynchronously into the view.
            val request = ImageRequest.Builder(binding.imageView.context)
                    .data(content.imageUrl)
                    .target(binding.imageView)
                    .placeholder(noImageDrawableId)
                    .error(noImageDrawableId)
                    .fallback(noImageDrawableId)
                    .build()
            imageLoader.enqueue(request)
            // Set on every bind so a recycled card reports the item it now shows; with no listener
            // a tap does nothing.
            binding.cardView.setOnClickListener {
                itemClickListener?.onClick(content)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return ContentViewHolder(
                CustomRowdataTopContentBinding
                        .inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(contentList[position])
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

}
