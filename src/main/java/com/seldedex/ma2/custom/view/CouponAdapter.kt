/*
 * Shows coupons in the same titled image cards as the content list, with an overlay image that
 * marks each coupon's state. Coil loads each row's image, and a tap passes the row's Coupon to the
 * optional listener. getCouponState on the wrapped coupon decides whether the overlay is hidden or
 * which marker it shows. The list is fixed at construction, so the item count is always its size.
 */
package com.seldedex.ma2.custom.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.seldedex.ma2.R
import com.seldedex.ma2.coupon.view.CouponStateForView
import com.seldedex.ma2.custom.util.getCouponState
import com.seldedex.ma2.databinding.CustomRowdataTopContentBinding

/**
 * クーポン表示
 */
class CouponAdapter(
        private val couponList: List<Coupon>,
        private val itemClickListener: ItemClickListener? = null
) : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {

    /**
     * クリック対応
     */
    fun interface ItemClickListener {
        /**
         * Gets the display row; the underlying coupon is in its data field.
         */
        fun onClick(content: Coupon)
    }

    /**
     * クーポン表示データ
     */
    data class Coupon(
            val id: String?,
            val title: String,
            val imageUrl: Uri?,
            val data: com.seldedex.ma2.coupon.Coupon
    )

    /**
     * 表示部分
     */
    inner class CouponViewHolder(
            private val binding: CustomRowdataTopContentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Used for the placeholder, for failed loads and for a null imageUrl alike.
         */
        val noImageDrawableId = R.drawable.ma_coupon_list_cell_no_image

        fun bind(coupon: Coupon) {
            binding.textView.text = coupon.title
            val imageLoader = Coil.imageLoader(binding.imageView.context)
            // Loads asynchronously; the no-image drawable stands in while loading, on failure and
            // when imageUrl is null.
            val request = ImageRequest.Builder(binding.imageView.context)
                    .data(coupon.imageUrl)
                    .target(binding.imageView)
                    .placeholder(noImageDrawableId)
                    .error(noImageDrawableId)
                    .fallback(noImageDrawableId)
                    .build()
            imageLoader.enqueue(request)
            // Replaced on each bind so a recycled row reports its current coupon.
            binding.cardView.setOnClickListener {
                itemClickListener?.onClick(coupon)
            }

            // Rows are recycled, so the overlay is reset here before the state is applied; a state
            // that matches no branch keeps it visible.
            binding.viewOverlay.visibility = View.VISIBLE
            when (coupon.data.getCouponState()) {
                CouponStateForView.AVAILABLE -> {
                    // Available coupons show the plain card.
                    binding.viewOverlay.visibility = View.GONE
                }
                // Limited and sold-out coupons share the expire marker.
                CouponStateForView.LIMITED -> {
                    binding.viewOverlay.visibility = View.VISIBLE
                    binding.imageOverlay
                            .setImageResource(R.drawable.ma_coupon_list_cell_overlay_expire)
                }
                CouponStateForView.BEFORE -> {
                    binding.viewOverlay.visibility = View.VISIBLE
                    binding.imageOverlay
                            .setImageResource(R.drawable.ma_coupon_list_cell_overlay_before_publish)
                }
                // The header and used states also show no overlay.
                CouponStateForView.HEADER -> {
                    binding.viewOverlay.visibility = View.GONE
                }
                CouponStateForView.USED ->{
                    binding.viewOverlay.visibility = View.GONE
                }
                // Only this state uses the used marker; plain USED hides the overlay.
                CouponStateForView.USED_LIMITED -> {
                    binding.viewOverlay.visibility = View.VISIBLE
                    binding.imageOverlay
                            .setImageResource(R.drawable.ma_coupon_list_cell_overlay_used)
                }
                CouponStateForView.SOLD_OUT -> {
                    binding.viewOverlay.visibility = View.VISIBLE
                    binding.imageOverlay
                            .setImageResource(R.drawable.ma_coupon_list_cell_overlay_expire)
                }

                else -> {}

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        // Rows use the same card layout as the content list.
        return CouponViewHolder(
                CustomRowdataTopContentBinding
                        .inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        holder.bind(couponList[position])
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

}
