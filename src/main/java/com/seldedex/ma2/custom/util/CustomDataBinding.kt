/*
 * Data binding adapters that act directly on the bound view and keep no state. One turns the first
 * occurrence of a substring of the text already set into a clickable link with an optional color.
 * One switches a TextInputLayout between a password-visibility toggle and no end icon. One sets
 * equal start and end margins.
 */
package com.seldedex.ma2.custom.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.databinding.BindingAdapter

import com.google.android.material.textfield.TextInputLayout

@BindingAdapter(value = ["linkText", "linkColor", "onLink"], requireAll = true)
fun partLink(
    textView: TextView,
    linkText: String?,
    @ColorInt linkColor: Int?,
    onLink: View.OnClickListener?
) {
    linkText ?: return

    // The span is built over the TextView's current text, so the text must be set before this
    // adapter runs. A linkText not in that text leaves it untouched as well.
    val source = textView.text
    val link = source.indexOf(linkText).takeIf { it >= 0 } ?: return
    // The range's last value is the exclusive span end, so the span covers exactly linkText. For
    // example, "Read terms" with "terms" at index 5 gives 5 until 11, with last 10.
    val range = link until link + linkText.length + 1

    val spannable = SpannableStringBuilder(source)
    spannable.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            // The listener receives the TextView, not the widget passed to onClick.
            onLink?.onClick(textView)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super gives the default link styling first, so a null linkColor keeps that default
            // color.
            linkColor?.let {
                ds.color = it
            }
        }
    }, range.first, range.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    textView.text = spannable
    // Without LinkMovementMethod, touches on the text never reach the ClickableSpan.
    textView.movementMethod = LinkMovementMethod.getInstance()
}

@BindingAdapter("passwordToggleEnabled")
fun bindPasswordToggleEnabled(view: TextInputLayout, enabled: Boolean) {
    view.endIconMode = if (enabled) TextInputLayout.END_ICON_PASSWORD_TOGGLE else TextInputLayout.END_ICON_NONE
}

@BindingAdapter("dynamicHorizontalMargin")
fun View.setDynamicHorizontalMargin(marginPx: Float) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.apply {
        // Fractional pixels are truncated, so 12.7 becomes 12.
        marginStart = marginPx.toInt()
        marginEnd  = marginPx.toInt()
    }
    // Reassigning the params makes the view lay out again with the new margins.
    layoutParams = params
}
