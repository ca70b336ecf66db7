/*
 * Shows a list of CarKarte entries with one row marked as selected by a bold name and a visible
 * check image. The selection starts at currentCarInfo's index in the list, or at 0 when it is
 * null. Tapping a different row moves the selection and rebinds every row.
 */
package com.seldedex.ma2.custom.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seldedex.ma2.custom.api.result.CarKarte
import com.seldedex.ma2.databinding.CustomCarSelectionHolderBinding

internal class CarSelectionListAdapter(
    private val list: List<CarKarte>,
    private var currentCarInfo: CarKarte?
) : RecyclerView.Adapter<CarSelectionListAdapter.CarSelectionViewHolder>() {

    /**
     * indexOf compares entries by equals and gives -1 when currentCarInfo is absent, so no row is
     * highlighted in that case.
     */
    var currentPosition = currentCarInfo?.let { list.indexOf(currentCarInfo) } ?: 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarSelectionViewHolder {
        return CarSelectionViewHolder(
            CustomCarSelectionHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CarSelectionViewHolder, position: Int) {
        val dto = list[position]
        holder.binding.apply {
            textCarName.text = dto.displayCarName()
            textNumber.text = dto.displayCarNumber(root.context)
            // Holders are recycled, so every bind must set the selected or unselected style
            // explicitly.
            holder.changeSelectStatus(position == currentPosition)
            root.setOnClickListener {
                if (currentPosition != position) {
                    // bindingAdapterPosition is read at click time, so it reflects where this
                    // holder currently sits in the adapter.
                    currentPosition = holder.bindingAdapterPosition
                    // A full refresh is needed so the previously selected row also loses its bold
                    // text and check image.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount() = list.size

    inner class CarSelectionViewHolder(val binding: CustomCarSelectionHolderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun changeSelectStatus(isSelected: Boolean) {
            binding.apply {
                textCarName.typeface = if (isSelected) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }
                // GONE frees the image's layout space on unselected rows, whereas INVISIBLE would
                // keep that space.
                imageCheck.visibility = if (isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
