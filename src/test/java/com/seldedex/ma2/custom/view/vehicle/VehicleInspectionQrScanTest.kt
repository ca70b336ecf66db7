/*
 * Drives VehicleInspectionQrScanActivity under Robolectric and checks what it shows and returns.
 * open() starts the activity for the owner id "S0001". scan() passes one recognised QR code
 * straight to the activity's onBarcodeScanned and drains the main looper. The tests then read back
 * the visible view groups, the slot check marks, any alert dialogs shown and the result intent.
 * They cover the two-code small-vehicle path, segmented codes for a regular vehicle, rejected and
 * conflicting codes, and the camera-permission flow.
 */
package com.seldedex.ma2.custom.view.vehicle

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belritra.datacapture.barcode.capture.BarcodeCapture
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings
import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.data.StructuredAppendData
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.data.FrameData
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The vehicle-inspection certificate QR scan. The camera and the barcode engine are stand-ins and
 * the engine's licence is refused, so each scan is handed to the activity's listener as the engine
 * would hand it: a session carrying the newly recognised barcode.
 */
@RunWith(AppTestRunner::class)
class VehicleInspectionQrScanTest {

    /**
     * Camera permission is granted on this application, and every expected message is resolved
     * through it, so expected texts follow the test's resource configuration.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only open() sets this, so any helper that reaches the activity before open() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<VehicleInspectionQrScanActivity>
    /**
     * The getter reads the controller on each access, so it always follows whichever activity the
     * latest open() built.
     */
    private val activity get() = controller.get()

    @After
    fun tearDown() {
        // Stops the global Koin context, because Koin will not start a new one while one is
        // running and the next test's application would fail to start.
        stopKoin()
    }

    /**
     * With grantCamera false, CAMERA stays ungranted, so the activity must request it. setup()
     * runs create, start and resume. The owner id passed here is the one result() expects back.
     */
    private fun open(grantCamera: Boolean = true): VehicleInspectionQrScanActivity {
        if (grantCamera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller = Robolectric.buildActivity(
            VehicleInspectionQrScanActivity::class.java,
            VehicleInspectionQrScanActivity.newIntent(app, "S0001")
        ).setup()
        // Drains work the activity posted while starting, so views and dialogs are settled before
        // the first assertion.
        idle()
        return activity
    }

    /**
     * Runs only tasks that are already due. Delayed tasks need the clock moved forward, as
     * result() does.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A single capture instance is shared by every scan and is only passed through as the
     * listener's first argument.
     */
    private val capture = BarcodeCapture.forDataCaptureContext(
        DataCaptureContext.forLicenseKey(""), BarcodeCaptureSettings()
    )

    /** One recognised QR code, as the engine reports it. */
    private fun scan(data: String, segment: StructuredAppendData? = null) {
        // A null segment makes this a plain QR code. A non-null one marks it as one part of a
        // structured-append set.
        val session = BarcodeCaptureSession(Barcode(NativeBarcode(Symbology.QR, data, segment)))
        // The listener is called directly on the test thread with an empty frame. The idle that
        // follows lets the UI updates it posted take effect.
        activity.onBarcodeScanned(capture, session, object : FrameData {})
        idle()
    }

    /** A segment of a structured-append set; [complete] once every segment of the set was read. */
    private fun part(total: Int, parity: Int, complete: String? = null) =
        StructuredAppendData(total, parity.toString(), complete)

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Returns the adapter positions whose check mark is visible. For example, after the first
     * small-vehicle code it returns [4].
     */
    private fun checkedSlots(): List<Int> {
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view_qr_slot)
        // Measuring and laying out into a fixed 2000×200 box makes the list bind its view holders.
        // Without a layout, findViewHolderForAdapterPosition returns null and every slot reads as
        // unchecked.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 200)
        // A position whose holder is not bound yields null and is treated as unchecked, not as an
        // error.
        return (0 until list.adapter!!.itemCount).filter { position ->
            list.findViewHolderForAdapterPosition(position)?.itemView
                ?.findViewById<View>(R.id.image_check_mark)?.visibility == View.VISIBLE
        }
    }

    /** The dialog showing [message], if one shows. */
    private fun dialogShown(message: Int): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && shadowOf(it).message.toString() == app.getString(message) }

    /**
     * Asserts that the activity is finishing with RESULT_OK and the owner id, then parses the QR
     * results extra as JSON.
     */
    private fun result(): JSONObject {
        // Moves the main-looper clock ahead by 300 ms, so work posted with a delay up to that long
        // runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("S0001", shadowOf(activity).resultIntent.getStringExtra(VehicleInspectionQrScanActivity.KEY_SYOYUSYA_ID))
        // A missing extra fails here on !!, and a malformed one fails in the JSONObject
        // constructor.
        return JSONObject(shadowOf(activity).resultIntent.getStringExtra(VehicleInspectionQrScanActivity.KEY_QRCODE_RESULT)!!)
    }

    /**
     * Two plain codes fill the small-vehicle slots: the first lands in slot 4 and under qr2, the
     * second in slot 3 and under qr3.
     */
    @Test
    fun smallVehicleTwoCodesAreReturned() {
        open()
        assertTrue(visible(R.id.group_qr_scan_tutorial))
        assertFalse(visible(R.id.group_qr_scan))

        // The first accepted code switches the screen from the tutorial to scanning and picks the
        // two-seat message.
        scan("K/22/ABCDEFG/1")
        assertFalse(visible(R.id.group_qr_scan_tutorial))
        assertTrue(visible(R.id.group_qr_scan))
        assertEquals(app.getString(R.string.vehicle_inspection_qrcode_2_seats_message),
            activity.findViewById<TextView>(R.id.text_qr_scan_message).text.toString())
        assertEquals(listOf(4), checkedSlots())
        // A single code is not enough, so the activity stays open.
        assertFalse(activity.isFinishing)

        scan("K/32/HIJ/2")
        assertEquals(listOf(3, 4), checkedSlots())
        val json = result()
        assertEquals("K/22/ABCDEFG/1", json.getString("qr2"))
        assertEquals("K/32/HIJ/2", json.getString("qr3"))
        // Keys for slots that were never filled are still present as empty strings, which is why
        // the object has exactly six keys.
        listOf("qr1", "qr4", "qr5", "qr6").forEach { assertEquals("", json.getString(it)) }
        assertEquals(6, json.length())
    }

    /**
     * Five segments from two sets, one of three parts (parity 11) and one of two parts (parity
     * 22), fill five slots.
     */
    @Test
    fun regularVehicleSegmentsAreCombinedInTheOrderOfTheirSet() {
        open()
        // The three-part set: its middle segment ends like a last one and is first taken for the
        // third slot; the set's complete data, given with its last segment read, puts it back.
        val first = "2/ABC/0001"
        val middle = "XYZ/123456/78"
        val last = "END9"
        // The full three-part payload is passed as the complete data on the last segment.
        val set3 = first + middle + last
        // The first segmented code already selects the five-seat message.
        scan(middle, part(3, 11))
        assertEquals(app.getString(R.string.vehicle_inspection_qrcode_5_seats_message),
            activity.findViewById<TextView>(R.id.text_qr_scan_message).text.toString())
        scan(first, part(3, 11))
        scan("2/品川", part(2, 22))
        scan(last, part(3, 11, set3))
        // Four of the five segments have been read, so nothing is returned yet.
        assertFalse(activity.isFinishing)
        assertEquals(listOf(1, 2, 3, 4), checkedSlots())
        // The last segment of the two-part set completes all five slots and ends the scan.
        scan("／５００あ", part(2, 22, "2/品川／５００あ"))

        val json = result()
        // Keys follow qrN_i, where N is the set's part count and i is the segment's place in it.
        // The middle segment was scanned first but is still returned as qr3_2.
        assertEquals(first, json.getString("qr3_1"))
        assertEquals(middle, json.getString("qr3_2"))
        assertEquals(last, json.getString("qr3_3"))
        assertEquals("2/品川", json.getString("qr2_1"))
        assertEquals("／５００あ", json.getString("qr2_2"))
        // Unlike the small-vehicle result, there are no empty entries: five keys for 3 + 2
        // segments.
        assertEquals(5, json.length())
    }

    @Test
    fun badCodesAreIgnoredAndConflictsShowTheAlreadySetDialog() {
        open()
        // Not a vehicle-inspection code: a single code of another form, a set of four.
        scan("https://example.com/")
        // A four-part set is rejected, like the single code above. The tutorial still showing
        // proves that neither one started a scan.
        scan("2/ABC/0001", part(4, 1))
        assertTrue(visible(R.id.group_qr_scan_tutorial))

        // A segment of a three-part set is accepted and checks slot 1.
        scan("2/ABC/0001", part(3, 5))
        // The same code again is no conflict; a small-vehicle code is no part of this vehicle.
        scan("2/ABC/0001", part(3, 5))
        // In a regular-vehicle scan, a small-vehicle code is ignored silently rather than reported
        // as a conflict.
        scan("K/22/ABC")
        assertNull(dialogShown(R.string.vehicle_inspection_qrcode_already_set_message))
        assertEquals(listOf(1), checkedSlots())

        // Another value for a filled slot.
        scan("2/DEF/0002", part(3, 5))
        // The !! fails the test if no conflict dialog is showing.
        val duplicate = dialogShown(R.string.vehicle_inspection_qrcode_already_set_message)!!
        // While the dialog shows, scans are dropped.
        scan("MID", part(3, 5))
        // The scan made while the dialog was up left slot 2 unchecked.
        assertEquals(listOf(1), checkedSlots())
        // Dismissing with the positive button, then idling, lets scanning resume.
        duplicate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // A segment of another set (other parity) for the same group.
        scan("MID", part(3, 6))
        // A segment whose parity differs from the set already started raises a new dialog
        // instance, which the identity check confirms.
        val parity = dialogShown(R.string.vehicle_inspection_qrcode_already_set_message)!!
        assertTrue(parity !== duplicate)
        parity.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the dialog is dismissed, the same segment with the matching parity is accepted
        // into slot 2.
        scan("MID", part(3, 5))
        assertEquals(listOf(1, 2), checkedSlots())
        // Two of three segments are read, so the activity stays open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun cameraPermissionDeniedAsksForTheSettingsAndRechecksOnReturn() {
        // Without a grant, the activity requests CAMERA while starting up.
        open(grantCamera = false)
        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The denial is delivered through the activity's own callback with the request code it
        // used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val preview = activity.findViewById<android.view.ViewGroup>(R.id.camera_preview)
        // No camera view is added to the preview container after a denial.
        assertEquals(0, preview.childCount)

        val dialog = dialogShown(R.string.error_dlg_require_camera_permission_message)!!
        // The positive button launches the app-details settings screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadow.nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)

        // Back from the settings with the permission given: the camera preview is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Any result on return triggers a recheck, here RESULT_CANCELED. Now that the permission
        // is granted, one preview child is added.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(1, preview.childCount)

        // Leaving by the toolbar's up button returns no result.
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is android.widget.ImageButton }.performClick()
        assertTrue(activity.isFinishing)
        // Leaving by the up button sets RESULT_CANCELED, so no QR result is delivered.
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }

    @Test
    fun notAllowingTheCameraCloses() {
        open(grantCamera = false)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // The negative button on the permission dialog finishes the activity without opening
        // settings.
        dialogShown(R.string.error_dlg_require_camera_permission_message)!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
