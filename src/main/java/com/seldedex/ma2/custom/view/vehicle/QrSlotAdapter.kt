/*
 * RecyclerView adapter that draws a fixed row of QR slots, chosen by submitData as the small or
 * the regular vehicle layout. Each bind shows a gray or normal QR image by status, boundary
 * markers, and a check mark for scanned slots. notifyItemChanged(QrType) marks the first slot of
 * that type as scanned. submitData must run first; until then the list is empty and marking does
 * nothing.
 */
package com.seldedex.ma2.custom.view.vehicle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.view.vehicle.model.QrSlotItem
import com.seldedex.ma2.custom.view.vehicle.model.QrSlotStatus
import com.seldedex.ma2.custom.view.vehicle.model.QrType
import com.seldedex.ma2.databinding.CustomItemQrSlotBinding

class QrSlotAdapter : RecyclerView.Adapter<QrSlotAdapter.QrSlotViewHolder>() {

    /**
     * Working copy that is shown on screen; it is empty, so the item count is 0, until submitData
     * fills it.
     */
    private val qrSlotItems: MutableList<QrSlotItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QrSlotViewHolder {
        val binding = CustomItemQrSlotBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return QrSlotViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QrSlotViewHolder, position: Int) {
        holder.bindView(qrSlotItems[position])
    }

    override fun getItemCount(): Int = qrSlotItems.size

    inner class QrSlotViewHolder(private val binding: CustomItemQrSlotBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindView(qrSlotItem: QrSlotItem) {
            when (qrSlotItem.status) {
                QrSlotStatus.UN_SCANNABLE -> binding.imageQr.setImageResource(R.drawable.qr_gray)
                QrSlotStatus.SCANNABLE,
                QrSlotStatus.SCANNED -> binding.imageQr.setImageResource(R.drawable.qr)
            }

            // Both branches set visibility because holders are recycled, and a marker left visible
            // from an earlier item would otherwise remain. INVISIBLE still keeps its space in the
            // layout.
            if (qrSlotItem.isLeftBoundary) binding.imageLeftBoundary.visibility = View.VISIBLE
            else binding.imageLeftBoundary.visibility = View.INVISIBLE

            if (qrSlotItem.isRightBoundary) binding.imageRightBoundary.visibility = View.VISIBLE
            else binding.imageRightBoundary.visibility = View.INVISIBLE

            // GONE, unlike the boundary markers, removes the check mark's space when the slot is
            // not scanned.
            binding.imageCheckMark.visibility = if (qrSlotItem.status == QrSlotStatus.SCANNED) View.VISIBLE else View.GONE
        }
    }

    /**
     * Eight slots: index 0 and indices 6–7 are built from QrSlotItem defaults, and indices 1–5 are
     * scannable TYPE_3_1 to TYPE_2_2, with boundaries at indices 1 and 5.
     */
    private val regularVehicleQrSlotsItem: List<QrSlotItem> by lazy {
        listOf(
            QrSlotItem(),
            QrSlotItem(
                isLeftBoundary = true,
                qrType = QrType.TYPE_3_1,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(
                qrType = QrType.TYPE_3_2,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(
                qrType = QrType.TYPE_3_3,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(
                qrType = QrType.TYPE_2_1,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(
                isRightBoundary = true,
                qrType = QrType.TYPE_2_2,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(),
            QrSlotItem()
        )
    }

    /**
     * Six slots, with only indices 3 (TYPE_K32, left boundary) and 4 (TYPE_K22, right boundary)
     * set as scannable.
     */
    private val smallVehicleQrSlotsItem: List<QrSlotItem> by lazy {
        listOf(
            QrSlotItem(),
            QrSlotItem(),
            QrSlotItem(),
            QrSlotItem(
                isLeftBoundary = true,
                qrType = QrType.TYPE_K32,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(
                isRightBoundary = true,
                qrType = QrType.TYPE_K22,
                status = QrSlotStatus.SCANNABLE
            ),
            QrSlotItem(),
        )
    }


    /**
     * Replaces the whole list with a template and rebinds every row. Scan marks are written only
     * into qrSlotItems, so calling this again resets all slots to their template status.
     */
    fun submitData(isSmallVehicle: Boolean) {
        val items = if (isSmallVehicle) smallVehicleQrSlotsItem else regularVehicleQrSlotsItem
        qrSlotItems.clear()
        qrSlotItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Only the first slot with a matching type changes. For example, TYPE_3_3 in the regular
     * layout gives index 3, which turns SCANNED and shows its check mark. In the small layout the
     * same type gives -1 and nothing happens.
     */
    fun notifyItemChanged(qrType: QrType) {
        val index = qrSlotItems.indexOfFirst { it.qrType == qrType }
        if (index == -1) return

        // The copy replaces only this list's element; the lazy template keeps its original status.
        qrSlotItems[index] = qrSlotItems[index].copy(status = QrSlotStatus.SCANNED)
        // With an Int argument this resolves to RecyclerView.Adapter.notifyItemChanged(Int), not
        // to this overload, so the row at index is rebound.
        notifyItemChanged(index)
    }
}
