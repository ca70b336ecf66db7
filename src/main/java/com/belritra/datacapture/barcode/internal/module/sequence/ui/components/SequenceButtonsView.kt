/*
 * Inflates a control bar with shutter, next, redo and view-list buttons plus a record indicator,
 * and exposes them through SequenceControls. Each click forwards to a nullable callback, so clicks
 * do nothing until a callback is set. Label setters push text to the buttons, and init writes the
 * defaults. setShutterActive either posts showShutterTask to the main thread or cancels all
 * pending work and hides the indicator.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView
import com.belritra.datacapture.barcode.internal.module.ui.shutterbutton.ShutterButtonView
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults

internal class SequenceButtonsView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : RelativeLayout(context, attrs, defStyleAttr), SequenceControls {
        internal val recordIndicator: View
        internal val shutterButton: ShutterButtonView
        internal val nextButton: IconButtonView
        internal val redoButton: IconButtonView
        internal val viewListButton: IconButtonView

        // These callbacks stay null until assigned, and a null callback is skipped with no error.
        override var onShutterClick: (() -> Unit)? = null
        override var onNextClick: (() -> Unit)? = null
        override var onRedoClick: (() -> Unit)? = null
        override var onViewListClick: (() -> Unit)? = null

        // Bound to the main looper, so posted tasks run on the UI thread whichever thread calls
        // setShutterActive.
        private val mainHandler = Handler(Looper.getMainLooper())

        // Assigned in init only after the views are bound, because the task is handed this view.
        private val showShutterTask: ShutterShowTask

        /**
         * Current text of the next button. Setting a new value will modify the text label.
         */
        override var nextButtonText: String = BarcodeSequenceViewDefaults.defaultNextButtonText
            set(value) {
                field = value
                nextButton.text = value
            }

        /**
         * Current text of the redo button. Setting a new value will modify the label text.
         */
        override var redoButtonText: String = BarcodeSequenceViewDefaults.defaultRedoButtonText
            set(value) {
                field = value
                redoButton.text = value
            }

        /**
         * Current text of the view list button. Setting a new value will modify the label text.
         */
        override var viewListButtonText: String = BarcodeSequenceViewDefaults.defaultViewListButtonText
            set(value) {
                field = value
                viewListButton.text = value
            }

        init {
            LayoutInflater.from(context).inflate(R.layout.sc_barcode_sequence_button_layout, this, true)
            findViewById<View>(R.id.sc_button_spacer)
            shutterButton = findViewById(R.id.sc_shutter_button)
            recordIndicator = findViewById(R.id.sc_record_indicator)
            nextButton = findViewById(R.id.sc_next)
            redoButton = findViewById(R.id.sc_redo)
            viewListButton = findViewById(R.id.sc_view_list)
            // This runs before showShutterTask is assigned, which works only because the inactive
            // branch never reads it.
            setShutterActive(false)
            // Property initializers do not run custom setters, so the default labels are written
            // to the buttons here.
            nextButton.text = nextButtonText
            redoButton.text = redoButtonText
            viewListButton.text = viewListButtonText

            // This passes this out before construction finishes, so the task must not be posted
            // until init completes.
            @Suppress("LeakingThis")
            showShutterTask = ShutterShowTask(this)

            shutterButton
                .setContentDescription(BarcodeSequenceViewDefaults.defaultShutterButtonContentDescription)
            nextButton
                .setContentDescription(BarcodeSequenceViewDefaults.defaultNextButtonContentDescription)
            redoButton
                .setContentDescription(BarcodeSequenceViewDefaults.defaultRedoButtonContentDescription)
            viewListButton.setContentDescription(
                BarcodeSequenceViewDefaults.defaultViewListButtonContentDescription,
            )

            // Method references adapt the handlers to the click-listener shape, and the view
            // argument is ignored.
            shutterButton.setOnClickListener(::onShutterButtonClicked)
            nextButton.setOnClickListener(::onNextButtonClicked)
            redoButton.setOnClickListener(::onRedoButtonClicked)
            viewListButton.setOnClickListener(::onViewListButtonClicked)
        }

        private fun onShutterButtonClicked(view: View) {
            onShutterClick?.invoke()
        }

        private fun onNextButtonClicked(view: View) {
            onNextClick?.invoke()
        }

        private fun onRedoButtonClicked(view: View) {
            onRedoClick?.invoke()
        }

        private fun onViewListButtonClicked(view: View) {
            onViewListClick?.invoke()
        }

        override fun setShutterActive(active: Boolean) {
            shutterButton.setActive(active)

            if (active) {
                // Each active call posts the task again, so repeated calls queue it more than
                // once.
                mainHandler.post(showShutterTask)
            } else {
                // Clears everything queued on this handler, so a showShutterTask from an earlier
                // activation that has not run yet is dropped.
                mainHandler.removeCallbacksAndMessages(null)
                recordIndicator.visibility = View.GONE
            }
        }
    }
