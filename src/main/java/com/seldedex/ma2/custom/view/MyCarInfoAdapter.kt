/*
 * Shows a fixed list of car-maintenance sections in a RecyclerView, one row for each
 * MyCarInfoSection constant in declaration order. getItemViewType turns a section's ViewType into
 * its ordinal, onCreateViewHolder inflates the card, text or button layout for that ordinal, and
 * onBindViewHolder passes the section to the holder. Card rows read the shared currentCarInfo for
 * dates and message visibility, and card and history buttons report their section through onClick.
 * Card holders are recycled between sections, so each card setup sets the visibility of every row
 * that any other section hides.
 */
package com.seldedex.ma2.custom.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.api.result.CarKarte
import com.seldedex.ma2.databinding.CustomMyCarInfoButtonBinding
import com.seldedex.ma2.databinding.CustomMyCarInfoCardBinding
import com.seldedex.ma2.databinding.CustomMyCarInfoTextBinding

/**
 * currentCarInfo is read only when a row is bound, so assigning a new value does not change rows
 * already on screen until they are bound again.
 */
class MyCarInfoAdapter(
    var currentCarInfo: CarKarte,
    val onClick: (MyCarInfoSection) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * iconRes and textRes are null only for the non-card sections, and only the card holder reads
     * them; viewType decides which layout a section gets.
     */
    enum class MyCarInfoSection(
        @DrawableRes val iconRes: Int?,
        @StringRes val textRes: Int?,
        val viewType: ViewType
    ) {
        VEHICLE_INSPECTION(
            R.drawable.icon_tool,
            R.string.my_car_info_vehicle_inspection,
            ViewType.VIEW_TYPE_CARD
        ),
        /**
         * With viewType VIEW_TYPE_TEXT this section is bound by MyCarInfoTextViewHolder, not by
         * the card holder.
         */
        VEHICLE_INSPECTION_NOTICE(null, null, ViewType.VIEW_TYPE_TEXT),
        OIL_EXCHANGE(R.drawable.icon_oil, R.string.my_car_info_oil_exchange, ViewType.VIEW_TYPE_CARD),
        SUMMER_TIER_EXCHANGE(
            R.drawable.icon_summer_tire,
            R.string.my_car_info_summer_tier_exchange,
            ViewType.VIEW_TYPE_CARD
        ),
        WINTER_TIRE_EXCHANGE(
            R.drawable.icon_winter_tire,
            R.string.my_car_info_winter_tier_exchange,
            ViewType.VIEW_TYPE_CARD
        ),
        BATTERY_EXCHANGE(
            R.drawable.icon_battery,
            R.string.my_car_info_battery_exchange,
            ViewType.VIEW_TYPE_CARD
        ),
        /**
         * The last constant, so the history button row is always the final row, at position 5.
         */
        HISTORY_DETAIL(null, null, ViewType.VIEW_TYPE_BUTTON),
    }

    /**
     * Built from values(), so positions follow declaration order: VEHICLE_INSPECTION is position 0
     * and HISTORY_DETAIL is position 5, and a new constant becomes a new row.
     */
    private val list: List<MyCarInfoSection> = MyCarInfoSection.values().toList()

    /**
     * The ordinal of each constant is the integer RecyclerView uses as a view type (card 0, text
     * 1, button 2); both getItemViewType and onCreateViewHolder use ordinal, so reordering these
     * constants keeps them consistent.
     */
    enum class ViewType {
        VIEW_TYPE_CARD,
        VIEW_TYPE_TEXT,
        VIEW_TYPE_BUTTON
    }

    inner class MyCarInfoCardViewHolder(private val binding: CustomMyCarInfoCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Icon and header are set only when non-null; every card section supplies both, so a
         * recycled card never keeps another section's icon or header.
         */
        fun bind(section: MyCarInfoSection) {
            section.iconRes?.let {
                binding.icon.setImageResource(it)
            }

            section.textRes?.let {
                binding.cardHeaderText.setText(it)
            }
            // The listener is set again on every bind so that a recycled card reports the section
            // it now shows, not the one it was first bound to.
            binding.button.setOnClickListener { onClick(section) }

            // The else branch covers the text and button sections, which never reach this holder
            // because their view types create other holders.
            when (section) {
                MyCarInfoSection.VEHICLE_INSPECTION -> setInspectionView()
                MyCarInfoSection.OIL_EXCHANGE -> setOilExchangeView()
                MyCarInfoSection.SUMMER_TIER_EXCHANGE -> setSummerTierExchangeView()
                MyCarInfoSection.WINTER_TIRE_EXCHANGE -> setWinterTierExchangeView()
                MyCarInfoSection.BATTERY_EXCHANGE -> setBatteryExchangeView()
                else -> {
                    /* Do nothing */
                }
            }
        }

        private fun setInspectionView() {
            val context = binding.root.context

            binding.seasonMessage.apply {
                isVisible = currentCarInfo.isNeedShowInspectionMessage()
                setText(R.string.vehicle_inspection_season_message)
            }

            binding.recommendMessage.apply {
                // The oil and battery cards may have shown this message on the same recycled view,
                // so it is hidden here explicitly.
                isVisible = false
            }

            binding.firstLabel.apply {
                setText(R.string.vehicle_inspection_last_date)
            }

            binding.firstText.apply {
                // The context from the card's root view is passed to the date formatter.
                text = currentCarInfo.displayLastInspectionDate(context)
            }

            binding.secondLabel.apply {
                // The oil and battery cards hide the second row while their message shows.
                isVisible = true
                setText(R.string.vehicle_inspection_store_name)
            }

            binding.secondText.apply {
                isVisible = true
                text = currentCarInfo.displayLastInspectionStore()
            }

            binding.thirdLabel.apply {
                isVisible = true
                setText(R.string.vehicle_inspection_expire_date)
            }

            binding.thirdText.apply {
                isVisible = true
                text = currentCarInfo.displayInspexpiry(context)
            }

            binding.button.apply {
                isVisible = true
                setText(R.string.vehicle_inspection_button)
            }
        }

        private fun setOilExchangeView() {
            val context = binding.root.context

            // Season message
            binding.seasonMessage.apply {
                isVisible = currentCarInfo.isNeedShowOilChangeSeasonMessage()
                setText(R.string.oil_change_season_message)
            }

            // 1. Last oil change date
            binding.firstLabel.apply {
                setText(R.string.oil_change_last_date)
            }

            binding.firstText.apply {
                text = currentCarInfo.displayLastOilChangeDate(context)
            }

            // Read once so that the second row and the recommend message always agree: when true,
            // the second label and text are hidden and the message shows; when false, the reverse.
            val isNeedShowOilChangeRecommendationMessage = currentCarInfo.isNeedShowOilChangeRecommendationMessage()

            // 2. Oil change recommendation date
            binding.secondLabel.apply {
                // When the flag is true, this row is hidden and recommendMessage takes its place
                // below.
                isVisible = !isNeedShowOilChangeRecommendationMessage
                setText(R.string.oil_change_recommendation_date)
            }

            binding.secondText.apply {
                isVisible = !isNeedShowOilChangeRecommendationMessage
                text = currentCarInfo.displayOilChangeRecommendationDate(context)
            }

            binding.recommendMessage.apply {
                isVisible = isNeedShowOilChangeRecommendationMessage
                setText(R.string.oil_change_recommend_text)
            }
            // 3. Hide the third message
            binding.thirdLabel.apply {
                // A recycled view may come from the inspection card, which shows this row.
                isVisible = false
            }

            binding.thirdText.apply {
                isVisible = false
            }

            // Button
            binding.button.apply {
                isVisible = true
                setText(R.string.oil_change_button)
            }
        }

        private fun setSummerTierExchangeView() {
            val context = binding.root.context

            binding.seasonMessage.apply {
                isVisible = currentCarInfo.isNeedShowSummerTierChangeSeasonMessage()
                setText(R.string.summer_tier_change_season_message)
            }

            // Summer tier change Info
            binding.firstLabel.setText(R.string.tier_change_last_date)
            binding.firstText.text = currentCarInfo.displayLastSummerTierChangeDate(context)
            // Set to visible explicitly because the same view may have hidden this row while it
            // showed the oil or battery card.
            binding.secondLabel.isVisible = true
            binding.secondLabel.setText(R.string.tier_change_recommendation_date)
            binding.secondText.isVisible = true
            binding.secondText.text =
                currentCarInfo.displaySummerTierChangeRecommendationDate(context)

            // 3. Hide the third message
            binding.thirdLabel.apply {
                // The inspection card sets these to visible, so a recycled card must hide them
                // again.
                isVisible = false
            }

            binding.thirdText.apply {
                isVisible = false
            }

            binding.recommendMessage.apply {
                // The summer tire card never shows the recommend message.
                isVisible = false
            }

            binding.button.apply {
                isVisible = true
                setText(R.string.tier_change_button)
            }
        }

        private fun setWinterTierExchangeView() {
            val context = binding.root.context
            
            binding.seasonMessage.apply {
                isVisible = currentCarInfo.isNeedShowWinterTierChangeSeasonMessage()
                setText(R.string.winter_tier_change_season_message)
            }

            // Winter tier change Info
            binding.firstLabel.setText(R.string.tier_change_last_date)
            binding.firstText.text = currentCarInfo.displayLastWinterTierChangeDate(context)
            // The winter card resets this row to visible just as the summer card does, because the
            // oil or battery card may have hidden it.
            binding.secondLabel.isVisible = true
            binding.secondLabel.setText(R.string.tier_change_recommendation_date)
            binding.secondText.isVisible = true
            binding.secondText.text =
                currentCarInfo.displayWinterTierChangeRecommendationDate(context)
            
            // 3. Hide the third message
            binding.thirdLabel.apply {
                isVisible = false
            }

            binding.thirdText.apply {
                isVisible = false
            }

            binding.recommendMessage.apply {
                // The winter tire card never shows the recommend message.
                isVisible = false
            }

            binding.button.apply {
                isVisible = true
                setText(R.string.tier_change_button)
            }
        }

        private fun setBatteryExchangeView() {
            val context = binding.root.context

            // Season message
            binding.seasonMessage.apply {
                isVisible = currentCarInfo.isShowNeedBatteryChangeSeasonMessage()
                setText(R.string.battery_change_season_message)
            }

            // 1. Last battery change date
            binding.firstLabel.apply {
                setText(R.string.battery_change_last_date)
            }

            binding.firstText.apply {
                text = currentCarInfo.displayLastBatteryChangeDate(context)
            }

            // Same pattern as the oil card: if this flag is true, the warranty row is hidden and
            // the recommend text shows in its place; if false, the warranty date shows and the
            // message is hidden.
            val isNeedShowBatteryChangeRecommendationMessage = currentCarInfo.isNeedShowBatteryChangeRecommendationMessage()

            // 2. Battery change validity(保証) date
            binding.secondLabel.apply {
                // The label and text take the same negated flag, so they are shown or hidden
                // together.
                isVisible = !isNeedShowBatteryChangeRecommendationMessage
                setText(R.string.battery_change_warranty)
            }

            binding.secondText.apply {
                isVisible = !isNeedShowBatteryChangeRecommendationMessage
                text = currentCarInfo.displayBatteryChangeWarrantyDate(context)
            }

            // 3. Hide the third message
            binding.thirdLabel.apply {
                isVisible = false
            }

            binding.thirdText.apply {
                isVisible = false
            }

            binding.recommendMessage.apply {
                isVisible = isNeedShowBatteryChangeRecommendationMessage
                setText(R.string.battery_change_recommend_text)
            }

            // Button
            binding.button.apply {
                // The battery card is the only card that hides its button, so it gives no click
                // through onClick even though bind sets a listener; the other card setups set the
                // button back to visible.
                isVisible = false
            }
        }
    }


    inner class MyCarInfoTextViewHolder(private val binding: CustomMyCarInfoTextBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This holder sets nothing from the section, so the row shows only what its layout holds.
         */
        fun bind(section: MyCarInfoSection) {

        }
    }

    inner class MyCarInfoButtonViewHolder(private val binding: CustomMyCarInfoButtonBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(section: MyCarInfoSection) {
            // Tapping the history button row sends HISTORY_DETAIL to onClick.
            binding.button.setOnClickListener { onClick(section) }
        }
    }

    /**
     * viewType is one of the ordinals from getItemViewType. Any value other than the card or text
     * ordinal inflates the button layout. Each layout is inflated with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.VIEW_TYPE_CARD.ordinal) {
            MyCarInfoCardViewHolder(
                CustomMyCarInfoCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else if (viewType == ViewType.VIEW_TYPE_TEXT.ordinal) {
            MyCarInfoTextViewHolder(
                CustomMyCarInfoTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ))
        } else {
            MyCarInfoButtonViewHolder(
                CustomMyCarInfoButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ))

        }
    }

    /**
     * The holder's class comes from the view type at this position, so each section reaches the
     * holder type that its viewType selects.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]

        when (holder) {
            is MyCarInfoCardViewHolder -> holder.bind(item)
            is MyCarInfoTextViewHolder -> holder.bind(item)
            is MyCarInfoButtonViewHolder -> holder.bind(item)
        }
    }

    /**
     * Always six rows, one for each section constant.
     */
    override fun getItemCount(): Int = list.size

    /**
     * For example, position 1 is VEHICLE_INSPECTION_NOTICE, whose VIEW_TYPE_TEXT has ordinal 1, so
     * onCreateViewHolder builds a MyCarInfoTextViewHolder for that row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return item.viewType.ordinal
    }
}
