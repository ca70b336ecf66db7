/*
 * Shows a list of shops as rows of text, one per shop. Each row's view is inflated as a TextView
 * holding the shop's name, and a tap on the row passes that shop to the callback.
 */
package com.seldedex.fulton.shop

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldedex.fultontest.R

/**
 * One row per shop with its name; a tap hands the shop to [onClick].
 */
class NearShopListAdapter(
    private val shopList: List<FultonShop>,
    private val onClick: (FultonShop) -> Unit
) : RecyclerView.Adapter<NearShopListAdapter.ViewHolder>() {

    /**
     * The row's root view is the TextView itself, so the holder needs no view lookup.
     */
    class ViewHolder(val textShopName: TextView) : RecyclerView.ViewHolder(textShopName)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fulton_near_shop_list_item, parent, false)
        /**
         * The cast requires the item layout's root to be a TextView; any other root throws
         * ClassCastException here.
         */
        return ViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shop = shopList[position]
        holder.textShopName.text = shop.name
        // The listener is set again at each bind, so a recycled row reports the shop now bound to
        // it rather than the one it showed before.
        holder.itemView.setOnClickListener { onClick(shop) }
    }

    override fun getItemCount(): Int = shopList.size
}
