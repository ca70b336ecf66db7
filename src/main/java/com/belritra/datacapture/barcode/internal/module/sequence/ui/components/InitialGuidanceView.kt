package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults

/**
 * Initial guidance view that appears at the bottom center of the scanning screen.
 * Shows instructions and a dismiss button.
 */
internal class InitialGuidanceView(context: Context) :
    FrameLayout(context, null, 0) {

    var onDismissListener: (() -> Unit)? = null
    private lateinit var titleTextView: TextView
    private lateinit var instructionTextView: TextView
    private lateinit var dismissButton: Button

    // Text properties
    var titleText: String = BarcodeSequenceViewDefaults.defaultInitialGuidanceTitleText
        set(value) { field = value; titleTextView.text = value }
    var descriptionText: String = BarcodeSequenceViewDefaults.defaultInitialGuidanceDescriptionText
        set(value) { field = value; instructionTextView.text = value }
    var buttonText: String = BarcodeSequenceViewDefaults.defaultInitialGuidanceButtonText
        set(value) { field = value; dismissButton.text = value }

    /**
     * Starts hidden; callers make it visible.
     */
    init {

        // Inflate the layout
        bindViews()

        // Start hidden
        visibility = View.GONE
    }

    /**
     * Inflates the views and applies the text properties (their setters also update the views).
     */
    private fun bindViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.sc_barcode_sequence_initial_guidance, this, true)
        titleTextView = findViewById(R.id.title_text)
        instructionTextView = findViewById(R.id.instruction_text)
        dismissButton = findViewById(R.id.dismiss_button)

        // Set up click listener
        dismissButton.setOnClickListener {
            // The listener runs before the hide animation starts.
            onDismissListener?.invoke()
            hideWithAnimation()
        }

        // Apply texts
        titleTextView.setText(titleText)
        instructionTextView.setText(descriptionText)
        dismissButton.setText(buttonText)
    }

    /**
     * Re-inflates so configuration-specific layout resources are picked up, then reapplies the
     * texts from the properties.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {

        this.removeAllViews()
        bindViews()
    }

    /**
     * Hides the view with animation.
     */
    fun hideWithAnimation() {

        // Slides down by the view's own height over 300 ms, then becomes GONE and moves back, so
        // that showing it again shows it in place.
        animate()
            .translationY(height.toFloat())
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { onHideAnimationEnd() }
            .start()
    }

    private fun onHideAnimationEnd() {
        visibility = View.GONE
        translationY = 0f
    }
}
