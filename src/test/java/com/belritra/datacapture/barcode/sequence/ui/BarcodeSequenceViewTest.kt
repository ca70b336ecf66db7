/*
 * Exercises BarcodeSequenceView inside a landscape Robolectric activity. setUp attaches the view
 * to a FrameLayout, links it to a BarcodeSequence, records UI listener taps and resumes the view.
 * Tests push sessions, states and shelf modules through SequenceFeed or deliverFrame, then idle
 * the main looper before reading the overlay, the presenter's buttons and other views. Helpers
 * reach the overlay and the buttons through the view's internals and search the view tree by type.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.sequence.ui.BarcodeSequenceViewPresenterImpl
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.RotationPromptView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceButtonsView
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverView
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSettings
import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedBarcode
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.ui.control.TorchSwitchControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import android.os.Looper
import android.graphics.Color
import android.view.MotionEvent
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "land")
class BarcodeSequenceViewTest {

    private lateinit var parent: FrameLayout
    private lateinit var sequence: BarcodeSequence
    private lateinit var view: BarcodeSequenceView
    /**
     * Each UI listener callback appends its name and the shelf module it carried.
     */
    private val taps = mutableListOf<Pair<String, SequencedShelfModule?>>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        parent = FrameLayout(activity)
        activity.setContentView(parent)
        val context = DataCaptureContext.forLicenseKey("")
        sequence = BarcodeSequence(context, BarcodeSequenceSettings())
        // The tray label format takes one number; a tray of order 0 is shown as "Tray 1".
        val settings = BarcodeSequenceViewSettings().apply { trayIndicatorText = "Tray %d" }
        view = BarcodeSequenceView(parent, sequence, context, settings)
        view.uiListener = object : BarcodeSequenceViewUIListener {
            override fun onNextButtonTapped(barcodeSequenceView: BarcodeSequenceView, sequencedModule: SequencedShelfModule?) {
                taps += "next" to sequencedModule
            }

            override fun onViewListButtonTapped(barcodeSequenceView: BarcodeSequenceView, sequencedModule: SequencedShelfModule?) {
                taps += "list" to sequencedModule
            }
        }
        // Resume, then run the queued work, so each test starts from a settled view.
        view.onResume()
        idle()
    }

    /**
     * Runs every task due on the main looper without advancing the clock; delayed work needs
     * idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fixes the presenter's concrete type and fails if the view holds any other
     * presenter.
     */
    private val buttons: SequenceButtonsView
        get() = (view.presenter as BarcodeSequenceViewPresenterImpl).buttonLayout

    private val overlay: ViewGroup
        get() = view.augmentationManager.augmentationOverlay

    private fun overlayChildren() = (0 until overlay.childCount).map { overlay.getChildAt(it) }

    /**
     * Only highlight circles contain this text view, so tray labels and other overlay children are
     * skipped.
     */
    private fun circleTexts() = overlayChildren().mapNotNull {
        it.findViewById<TextView>(R.id.sc_ar_circle_highlight_text)?.text?.toString()
    }

    /**
     * Depth-first search that includes root and returns matches in child order; a match's own
     * children are not searched.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> {
        if (type.isInstance(root)) return listOf(type.cast(root)!!)
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { find(root.getChildAt(it), type) }
    }

    @Test
    fun attachesOverItsParentWithThePreviewAndControls() {
        // The view becomes the parent's first child. The preview and the buttons sit in
        // viewPositioner, and the tray indicator and the overlay sit in the preview.
        assertSame(view, parent.getChildAt(0))
        assertSame(view.viewPositioner, view.dataCaptureView.parent)
        assertSame(sequence.barcodeSequenceInternal, view.dataCaptureView.dataCaptureContext.mode)
        assertNotNull(view.dataCaptureView.dataCaptureContext.frameSource)
        assertSame(view.viewPositioner, buttons.parent)
        assertEquals(View.VISIBLE, buttons.visibility)
        assertSame(view.trayIndicator.parent, view.dataCaptureView)
        assertSame(overlay.parent, view.dataCaptureView)
        // Letterboxed to 16:9 in landscape
        val preview = view.dataCaptureView
        assertTrue(preview.width > 0)
        // The landscape qualifier gives a 16:9 preview, checked to within 0.02 of the ratio.
        assertEquals(16f / 9f, preview.width.toFloat() / preview.height, 0.02f)
    }

    @Test
    fun sessionDrawsNumberedHighlightsAndTrays() {
        val tray = SequenceFeed.tray(0, Point(100f, 300f), Point(400f, 300f))
        SequenceFeed.feed(
            sequence,
            listOf(tray),
            listOf(
                SequenceFeed.barcode(1, 0, 120f, 200f, "4901234567894"),
                SequenceFeed.barcode(2, 1, 220f, 200f, "4909876543210"),
                SequenceFeed.barcode(3, -1, 320f, 200f, "4900000000000"),
            ),
        )
        idle()

        // Numbers are tray order plus one, so 0 → "1" and 1 → "2", while order −1 gets an empty
        // label.
        assertEquals(listOf("1", "2", ""), circleTexts())
        val trayLabels = overlayChildren().filter { it is TextView }.map { (it as TextView).text.toString() }
        // One tray of order 0 with two points yields two labels, both "Tray 1".
        assertEquals(listOf("Tray 1", "Tray 1"), trayLabels)
        assertEquals(listOf(tray), view.trayIndicator.trays.map { it.impl })
        val circle = overlayChildren().first { it.findViewById<View>(R.id.sc_ar_circle_highlight_text) != null }
        // A circle's content description is "Barcode " followed by the payload.
        assertEquals("Barcode 4901234567894", circle.contentDescription)
    }

    @Test
    fun framesThroughTheEngineDrawANumberedHighlightPerBarcode() {
        // Goes through the sequence's own frame delivery instead of SequenceFeed.feed and still
        // yields one numbered circle per barcode.
        sequence._impl().deliverFrame(
            listOf(SequenceFeed.tray(0, Point(100f, 300f))),
            listOf(SequenceFeed.barcode(1, 0, 120f, 200f, "4901234567894"), SequenceFeed.barcode(2, 1, 220f, 200f, "4909876543210")),
            object : FrameData {},
        )
        idle()

        assertEquals(listOf("1", "2"), circleTexts())
    }

    @Test
    fun tappingAHighlightOpensThePopoverWhoseButtonTogglesInclusion() {
        view.removeBarcodeButtonText = "Remove it"
        val included = SequenceFeed.barcode(1, 0, 120f, 200f, "4901234567894")
        SequenceFeed.feed(sequence, emptyList(), listOf(included))
        idle()

        // The overlay holds only the circle, since no tray was fed.
        overlayChildren().single().performClick()
        idle()
        val popover = overlay.findViewById<PopoverView>(R.id.sc_ar_linear_popover_view)
        assertNotNull(popover)
        val item = popover.itemViews.single()!!
        assertEquals("Remove it", item.textView.text.toString())

        // The popover's single item closes the popover and excludes the barcode, which the next
        // frame then reports with order −1.
        item.performClick()
        idle()
        assertNull(overlay.findViewById<PopoverView>(R.id.sc_ar_linear_popover_view))
        view.onPause()
        assertEquals(-1, SequenceFeed.orderInNextFrame(sequence, included))
    }

    @Test
    fun shutterPausesAndResumes() {
        SequenceFeed.state(sequence, NativeBarcodeSequenceState.STARTED)
        idle()
        // STARTED makes the shutter active. Each click toggles between PAUSED and STARTED, and the
        // record indicator is visible after resuming.
        assertTrue(buttons.shutterButton.isActive())

        buttons.shutterButton.performClick()
        idle()
        assertEquals(NativeBarcodeSequenceState.PAUSED, view.nativeState)
        assertFalse(buttons.shutterButton.isActive())

        buttons.shutterButton.performClick()
        idle()
        assertEquals(NativeBarcodeSequenceState.STARTED, view.nativeState)
        assertTrue(buttons.shutterButton.isActive())
        assertEquals(View.VISIBLE, buttons.recordIndicator.visibility)
    }

    @Test
    fun nextAndViewListReachTheListenerWithTheShelfModule() {
        SequenceFeed.state(sequence, NativeBarcodeSequenceState.PAUSED)
        // A shelf module of three trays; the list button's first child shows the tray count, 3.
        val module = SequenceFeed.shelf(sequence, listOf(listOf("A"), listOf("B", "C"), listOf("D")))
        idle()
        assertEquals(View.VISIBLE, buttons.nextButton.visibility)
        assertEquals("3", (buttons.viewListButton.getChildAt(0) as TextView).text.toString())

        buttons.nextButton.performClick()
        buttons.viewListButton.performClick()
        assertEquals(listOf("next", "list"), taps.map { it.first })
        // Both taps carry the very module instance that was fed.
        assertTrue(taps.all { it.second === module })

        // Paused for inactivity is no pause the user chose: the shelf controls hide.
        SequenceFeed.state(sequence, NativeBarcodeSequenceState.PAUSED_DUE_TO_INACTIVITY)
        idle()
        assertEquals(View.GONE, buttons.nextButton.visibility)
        assertEquals(View.GONE, buttons.viewListButton.visibility)
    }

    @Test
    fun redoAsksAndResets() {
        view.redoShelfDialogTitleText = "Redo?"
        val left = SequenceFeed.barcode(4, 2, 120f, 200f, "4901234567894")
        // Barcode 4 of order 2 is excluded before the shelf is fed, so the reset below has an
        // override to clear.
        sequence.barcodeSequenceInternal.setBarcodeInclusion(SequencedTrackedBarcode(left), false)
        SequenceFeed.state(sequence, NativeBarcodeSequenceState.PAUSED)
        SequenceFeed.shelf(sequence, listOf(listOf("A")))
        idle()

        buttons.redoButton.performClick()
        // The redo button first asks for confirmation through an AlertDialog titled with
        // redoShelfDialogTitleText.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Redo?", shadowOf(dialog).title.toString())

        // Confirming resets: the next tap reports a null module, and barcode 4 gets its order 2
        // back in the next frame.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The shelf is dropped and the engine forgets the left-out barcode.
        buttons.nextButton.performClick()
        assertEquals(listOf("next" to null), taps)
        view.onPause()
        assertEquals(2, SequenceFeed.orderInNextFrame(sequence, left))
    }

    @Test
    fun initialGuidanceShowsAndIsDismissed() {
        view.initialGuidanceTitleText = "Scan the shelf"
        val title = view.findViewById<TextView>(R.id.title_text)
        // The title's grandparent is the guidance container whose visibility is checked.
        val guidance = title.parent.parent as View
        assertEquals(View.VISIBLE, guidance.visibility)
        assertEquals("Scan the shelf", title.text.toString())

        view.findViewById<View>(R.id.dismiss_button).performClick()
        // Dismissal completes only once the clock moves; one second is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, guidance.visibility)
    }

    @Test
    fun torchControlFollowsItsFlagAndPosition() {
        // No torch control exists until the flag is set. Turning the flag off later hides the
        // control as GONE but keeps it in the tree.
        assertTrue(find(view, TorchSwitchControl::class.java).isEmpty())

        view.shouldShowTorchControl = true
        view.torchControlPosition = Anchor.BOTTOM_RIGHT
        val torch = find(view, TorchSwitchControl::class.java).single()
        assertEquals(View.VISIBLE, torch.visibility)
        // Anchor.BOTTOM_RIGHT becomes bottom|right gravity in the FrameLayout.
        assertEquals(Gravity.BOTTOM or Gravity.RIGHT, (torch.layoutParams as FrameLayout.LayoutParams).gravity)
        torch.performClick()
        assertTrue(torch.isTorchOn)

        view.shouldShowTorchControl = false
        assertEquals(View.GONE, torch.visibility)
    }

    @Test
    fun textPropertiesReachThePresentersViews() {
        view.nextButtonText = "Next shelf"
        view.redoButtonText = "Again"
        view.viewListButtonText = "All"
        view.rotateDeviceToCaptureText = "Turn it"
        // The setters push text into the presenter's buttons, and the getter returns the value
        // that was set.
        assertEquals("Next shelf", buttons.nextButton.text)
        assertEquals("Again", buttons.redoButton.text)
        assertEquals("All", buttons.viewListButton.text)
        assertEquals("Next shelf", view.nextButtonText)

        // In this pause state the rotation prompt shows, with rotateDeviceToCaptureText as its
        // text.
        SequenceFeed.state(sequence, NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE)
        idle()
        val prompt = find(view, RotationPromptView::class.java).single()
        assertEquals(View.VISIBLE, prompt.visibility)
        assertEquals("Turn it", prompt.text)
    }

    @Test
    fun goneItemsLeaveAfterTheirHighlightsDismissDelay() {
        val barcode = SequenceFeed.barcode(1, 0, 120f, 200f, "4901234567894")
        SequenceFeed.feed(sequence, listOf(SequenceFeed.tray(0, Point(10f, 10f))), listOf(barcode))
        idle()
        // The tray label is a TextView, so the circle is the other child.
        val circle = overlayChildren().single { it !is TextView }

        // The tray marker has no dismiss delay and goes at once; the circle waits, hidden.
        SequenceFeed.feed(sequence, emptyList(), emptyList())
        idle()
        assertEquals(listOf(circle), overlayChildren())
        assertEquals(View.INVISIBLE, circle.visibility)

        SequenceFeed.feed(sequence, emptyList(), listOf(barcode))
        idle()
        assertEquals(View.VISIBLE, circle.visibility)

        SequenceFeed.feed(sequence, emptyList(), emptyList())
        // Eleven seconds pass the circle's dismiss delay, and the next empty frame then leaves the
        // overlay empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        SequenceFeed.feed(sequence, emptyList(), emptyList())
        idle()
        assertTrue(overlayChildren().isEmpty())
    }

    @Test
    fun backgroundTapClosesPopoversAndPauseRestylesWithoutPopovers() {
        SequenceFeed.feed(sequence, emptyList(), listOf(SequenceFeed.barcode(1, 0, 120f, 200f, "4901234567894")))
        idle()
        overlayChildren().single().performClick()
        idle()
        assertNotNull(overlay.findViewById<View>(R.id.sc_ar_linear_popover_view))

        // A background down-and-up on the overlay is consumed and closes the open popover.
        assertTrue(overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        assertTrue(overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0)))
        assertNull(overlay.findViewById<View>(R.id.sc_ar_linear_popover_view))

        SequenceFeed.state(sequence, NativeBarcodeSequenceState.PAUSED)
        idle()
        val circle = overlayChildren().single()
        // After pausing, the circle is restyled with black text, and tapping it no longer opens a
        // popover.
        assertEquals(Color.BLACK, circle.findViewById<TextView>(R.id.sc_ar_circle_highlight_text).currentTextColor)
        circle.performClick()
        idle()
        assertNull(overlay.findViewById<View>(R.id.sc_ar_linear_popover_view))
    }
}
