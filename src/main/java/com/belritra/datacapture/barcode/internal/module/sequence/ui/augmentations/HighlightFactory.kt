/*
 * Builds the highlight for a sequenced item: barcodes get a circle showing their 1-based order,
 * and trays get a marker with formatted shelf text. The sequence state picks the styling. PAUSED
 * switches to the paused color with black text. Any other state, including null, uses the view
 * settings' brush and text color. Barcodes with no valid position get the paused brush and a slash
 * icon in every state.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations

import android.content.Context
import android.graphics.Color
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.CircleHighlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.CirclePreset
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.TrayHighlight
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewSettings
import com.belritra.datacapture.core.ui.icon.BelritraIconBuilder
import com.belritra.datacapture.core.ui.icon.BelritraIconType
import com.belritra.datacapture.core.ui.style.Brush

internal object HighlightFactory {
    /**
     * One instance is shared by every paused or unpositioned barcode highlight.
     */
    private val pausedBrush =
        Brush(
            BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor,
            Color.WHITE,
            2f,
        )
    /**
     * Marks barcodes whose sequence index is below 1.
     */
    private val slashIcon =
        BelritraIconBuilder()
            .withIcon(BelritraIconType.SLASH)
            .withIconColor(Color.parseColor("#6C7680"))
            .build()

    fun createHighlight(
        context: Context,
        settings: BarcodeSequenceViewSettings,
        item: SequencedTrackedItem,
        state: NativeBarcodeSequenceState?,
    ): Highlight {
        return when (item) {
            is BarcodeItem -> {
                // For barcode items, use CircleHighlight with index number
                CircleHighlight(
                    context,
                    item,
                    CirclePreset.APPROVED,
                    item.sequencedTrackedBarcode.barcode.data,
                ).apply {
                    resetDismissDelay()

                    // Convert orderOnTray to sequence index (1-based)
                    val sequenceIndex = item.sequencedTrackedBarcode.orderOnTray + 1

                    // Configure based on state and index
                    if (state == NativeBarcodeSequenceState.PAUSED) {
                        // When paused, orderOnTray 2 shows "3" with no icon, while orderOnTray -1
                        // gives index 0, so it shows no text and the slash icon.
                        brush = pausedBrush
                        text = if (sequenceIndex < 1) "" else sequenceIndex.toString()
                        icon = if (sequenceIndex < 1) slashIcon else null
                        textColor = Color.BLACK
                    } else {
                        // When not paused, an unpositioned barcode still gets the paused brush and
                        // slash icon but keeps the settings' text color, unlike the paused branch,
                        // which forces black.
                        if (sequenceIndex < 1) {
                            brush = pausedBrush
                            text = ""
                            textColor = settings.highlightTextColor
                            icon = slashIcon
                        } else {
                            brush = settings.highlightBrush
                            text = sequenceIndex.toString()
                            textColor = settings.highlightTextColor
                            icon = null
                        }
                    }
                }
            }

            is TrayItem -> {
                // For tray items, use TrayHighlight with custom styling
                val customText =
                    try {
                        // The settings text is a format pattern fed the 1-based shelf order, so
                        // orderOnShelf 0 shows as 1.
                        String.format(
                            settings.trayIndicatorText,
                            item.sequencedTrackedTray.orderOnShelf + 1,
                        )
                    } catch (e: Throwable) {
                        // Any Throwable from the custom pattern falls back to the default pattern.
                        // An exception from that one is not caught, and whichever result is used
                        // is trimmed.
                        String.format(
                            BarcodeSequenceViewDefaults.defaultTrayIndicatorText,
                            item.sequencedTrackedTray.orderOnShelf + 1,
                        )
                    }.trim()

                TrayHighlight(
                    context,
                    item,
                    customText,
                ).apply {
                    // Base size used to scale the highlight geometry
                    baseSize = 5f
                    // The same text is passed to the constructor and assigned again here.
                    text = customText
                    // A paused marker takes the paused color, and otherwise the fill of the
                    // settings' highlight brush.
                    fillColor =
                        if (state ==
                            NativeBarcodeSequenceState.PAUSED
                        ) {
                            BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor
                        } else {
                            settings.highlightBrush.fillColor
                        }
                    // The text color follows the same paused rule as the fill.
                    textColor =
                        if (state ==
                            NativeBarcodeSequenceState.PAUSED
                        ) {
                            Color.BLACK
                        } else {
                            settings.highlightTextColor
                        }
                }
            }
        }
    }
}
