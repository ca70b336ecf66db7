/*
 * A FrameLayout that inflates its bound layout into itself and sets it up once, from XML
 * attributes, while it is being built. The size flag picks both the item height and the title text
 * size. The action button and the description are shown only for large items whose title equals
 * particular string resources. Callers attach the action button's behaviour afterwards through
 * setActionButtonClickListener.
 */
package com.seldedex.ma2.custom.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.CustomTopButtonBinding

class TopItemButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Property initializers run before the init block, so the inflated children already exist when
     * init reads and changes them.
     */
    private val binding = CustomTopButtonBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Without attributes, as when built from code, nothing is set, and the layout keeps its
        // own defaults.
        attrs?.let {
            val styledAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.top_item_button, 0, 0)

            val title = styledAttributes.getString(R.styleable.top_item_button_title)
            val isLarge = styledAttributes.getBoolean(R.styleable.top_item_button_is_large, false)
            // A resource id of 0 means no icon was given, and the layout's own image is kept.
            val iconRes = styledAttributes.getResourceId(R.styleable.top_item_button_icon, 0)

            adjustItemHeight(isLarge)

            val titleTextDim = if (isLarge) R.dimen.top_item_button_large else R.dimen.top_item_button_normal
            binding.textTitle.apply {
                // getDimension already returns pixels, so the unit is PX to avoid scaling the size
                // a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(titleTextDim))
                text = title
            }

            if (iconRes != 0) {
                binding.imgItem.setImageResource(iconRes)
            }

            // The choice rests on the title text matching the resource string exactly in the
            // current locale, so any different title leaves the button hidden.
            binding.actionButton.visibility =
                if (isLarge && title == context.getString(R.string.top_item_work_reservation_title))
                    View.VISIBLE
                else
                    View.GONE

            binding.textDesc.visibility =
                if (isLarge && title == context.getString(R.string.top_item_my_car_info_title))
                    View.VISIBLE
                else
                    View.GONE

            styledAttributes.recycle()
        }
    }

    private fun adjustItemHeight(isLarge: Boolean) {
        // This relies on the root having FrameLayout layout params.
        val param = binding.root.layoutParams as LayoutParams
        val heightDim = if (isLarge) R.dimen.top_item_button_large_height else R.dimen.top_item_button_normal_height
        param.height = context.resources.getDimensionPixelSize(heightDim)
        // The params are assigned back so that the new height takes effect.
        binding.root.layoutParams = param
    }

    fun setActionButtonClickListener(onActionClickListener: () -> Unit) {
        binding.actionButton.setOnClickListener { onActionClickListener() }
    }
}
