/*
 * Scans QR codes with the Belritra data-capture camera, turns each new QR read into a QRCodeInfo
 * and passes it to VehicleInspectionQrScanViewModel, then updates the screen from the view model's
 * qrCodeDetectState flow. The camera only starts after the CAMERA permission is granted, through
 * the PermissionsDispatcher-generated openCameraWithPermissionCheck. The camera, capture mode and
 * view are created once and then turned on and off with the activity's resume and pause. When the
 * view model reports DetectedQrCodeSuccess, the activity returns the owner id and the QR data to
 * its caller with RESULT_OK and finishes.
 */
package com.seldedex.ma2.custom.view.vehicle

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.DialogUtil
import com.seldedex.ma2.custom.view.vehicle.model.VehicleInspectionUIState
import com.seldedex.ma2.databinding.ActivityVehicleInspectionQrScanBinding
import com.belritra.datacapture.barcode.capture.BarcodeCapture
import com.belritra.datacapture.barcode.capture.BarcodeCaptureListener
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.Camera
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.ui.DataCaptureView
import kotlinx.coroutines.launch
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * RuntimePermissions makes PermissionsDispatcher generate openCameraWithPermissionCheck and the
 * onRequestPermissionsResult(requestCode, grantResults) helper used below.
 */
@RuntimePermissions
class VehicleInspectionQrScanActivity : AppCompatActivity(), BarcodeCaptureListener {

    /**
     * The keys are shared by the launching intent and the result intent, so callers read
     * KEY_SYOYUSYA_ID and KEY_QRCODE_RESULT from the returned data.
     */
    companion object {
        const val KEY_SYOYUSYA_ID = "key_syoyusya_id"
        const val KEY_QRCODE_RESULT = "key_qrcode_result"

        /**
         * Builds the intent that starts this screen, carrying syoyusyaId under KEY_SYOYUSYA_ID.
         */
        fun newIntent(baseContext: Context, syoyusyaId: String): Intent {
            return Intent(baseContext, VehicleInspectionQrScanActivity::class.java).apply {
                putExtra(KEY_SYOYUSYA_ID, syoyusyaId)
            }
        }
    }

    private val viewModel by viewModels<VehicleInspectionQrScanViewModel>()
    private lateinit var dataCaptureContext: DataCaptureContext
    private lateinit var binding: ActivityVehicleInspectionQrScanBinding
    /**
     * These stay null until setupBelritra succeeds, so the resume and pause helpers use safe calls
     * and do nothing before the camera exists.
     */
    private var camera: Camera? = null
    private var barcodeCapture: BarcodeCapture? = null
    private var dataCaptureView: DataCaptureView? = null
    private lateinit var qrSlotAdapter: QrSlotAdapter

    // Re-checks the camera permission after returning from the app settings screen
    private val appSettingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkPermissionAgain()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleInspectionQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be created before openCameraWithPermissionCheck, since setupBelritra attaches the
        // camera, capture mode and view to this context.
        dataCaptureContext = DataCaptureContext.forLicenseKey(getString(R.string.belritra_license_key))

        // Toolbar, slot list and state collection are set up whether or not the permission is
        // granted yet.
        this.openCameraWithPermissionCheck()
        setupToolbar()
        setupRecycleViewQrSlots()
        bindData()
    }

    /**
     * Runs only once CAMERA is granted; it builds the capture objects and then starts frames right
     * away.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun openCamera() {
        setupBelritra()
        resumeFrameSource()
    }

    /**
     * Each of the three objects is built only while its field is null, so calling this again after
     * coming back from settings does not create duplicate cameras, modes or views.
     */
    fun setupBelritra() {
        //camera
        if (camera == null) {
            // If the device has no default camera, the early return leaves barcodeCapture and
            // dataCaptureView unset, so scanning never starts.
            camera = Camera.getDefaultCamera(BarcodeCapture.createRecommendedCameraSettings())
                ?.also {
                    dataCaptureContext.setFrameSource(it)
                } ?: return
        }

        //barcodeCapture
        if (barcodeCapture == null) {
            // Only the QR symbology is enabled, which matches the QR-only check in
            // onBarcodeScanned.
            val settings = BarcodeCaptureSettings().apply {
                enableSymbologies(hashSetOf(Symbology.QR))
            }
            barcodeCapture = BarcodeCapture.forDataCaptureContext(dataCaptureContext, settings).apply {
                addListener(this@VehicleInspectionQrScanActivity)
            }
        }

        //dataCaptureView
        if (dataCaptureView == null) {
            // The preview is added to the cameraPreview container once; later calls reuse it.
            dataCaptureView = DataCaptureView.newInstance(this, dataCaptureContext).apply {
                binding.cameraPreview.addView(this)
            }
        }
    }

    /**
     * Capture is enabled before the camera is switched on.
     */
    private fun resumeFrameSource() {
        barcodeCapture?.isEnabled = true
        camera?.switchToDesiredState(FrameSourceState.ON, null)
    }

    /**
     * Disabling capture as well as turning the camera off keeps reads from reaching
     * onBarcodeScanned while the activity is paused.
     */
    private fun pauseFrameSource() {
        barcodeCapture?.isEnabled = false
        camera?.switchToDesiredState(FrameSourceState.OFF, null)
    }

    /**
     * Called by the capture mode for each read; it handles only the newly recognized barcode of
     * the session.
     */
    override fun onBarcodeScanned(
        barcodeCapture: BarcodeCapture,
        session: BarcodeCaptureSession,
        data: FrameData
    ) {
        super.onBarcodeScanned(barcodeCapture, session, data)
        val barcode = session.newlyRecognizedBarcode ?: return
        if (barcode.symbology != Symbology.QR) {
            return
        }

        val qrCode: QRCodeInfo

        // A structured-append QR is one part of a set. For example, totalSegmentCount 3 and
        // barcodeSetId "12" give DividedQRInfo(index = null, total = 3, parity = 12), with
        // completeData as completionValue. barcodeSetId must be a decimal integer string for
        // Integer.parseInt.
        if (barcode.isStructuredAppend && barcode.structuredAppendData != null) {
            val structuredAppendData = barcode.structuredAppendData!!
            qrCode = QRCodeInfo.DividedQRCodeInfo(
                dividedQRInfo = DividedQRInfo(
                    index = null,
                    total = structuredAppendData.totalSegmentCount,
                    parity = Integer.parseInt(structuredAppendData.barcodeSetId)
                ),
                string = barcode.data ?: "",
                completionValue = structuredAppendData.completeData
            )
        } else {
            // A plain QR with null data is sent on as an empty string, not dropped.
            qrCode = QRCodeInfo.SingleQRCodeInfo(string = barcode.data ?: "")
        }

        // Every accepted read goes to the view model, which decides through qrCodeDetectState what
        // the screen shows.
        viewModel.emitQrCodeSource(qrCode)
    }

    override fun onResume() {
        super.onResume()
        resumeFrameSource()
    }

    override fun onPause() {
        super.onPause()
        pauseFrameSource()
    }

    /**
     * Removing the listener and the current mode stops the capture mode from calling back into
     * this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        barcodeCapture?.removeListener(this)
        dataCaptureContext.removeCurrentMode()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the generated helper, which then calls openCamera,
        // onCameraDenied or onCameraNeverAskAgain.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The request goes ahead at once, without showing an explanation first.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * A denial and a "never ask again" both lead to the same settings dialog.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {
        showRequireCameraPermissionDialog()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        showRequireCameraPermissionDialog()
    }

    /**
     * The collector lives in lifecycleScope, so it keeps running until the activity is destroyed.
     */
    private fun bindData() {
        lifecycleScope.launch {
            viewModel.qrCodeDetectState.collect {
                if (it is VehicleInspectionUIState.UnDetectedQrCode) {
                    binding.groupQrScanTutorial.visibility = View.VISIBLE
                    binding.groupQrScan.visibility = View.GONE
                } else if (it is VehicleInspectionUIState.DetectedQrCodeExist) {
                    // The view model is told when this dialog is shown and dismissed.
                    DialogUtil.showConfirmDialog(
                        context = this@VehicleInspectionQrScanActivity,
                        messageId = R.string.vehicle_inspection_qrcode_already_set_message,
                        positiveButtonId = R.string.dlg_button_positive_ok,
                        onShowListener = {
                            viewModel.setIsShowingDialog(true)
                        },
                        onDismissListener = {
                            viewModel.setIsShowingDialog(false)
                        }
                    )
                } else if (it is VehicleInspectionUIState.DetectedQrCode) {
                    // Only the first detection switches from the tutorial to the scan layout and
                    // fills the slots for the vehicle size.
                    if (it.isFirstDetect) {
                        binding.groupQrScanTutorial.visibility = View.GONE
                        binding.groupQrScan.visibility = View.VISIBLE
                        updateScanMessage(it.isSmallVehicle)
                        qrSlotAdapter.submitData(it.isSmallVehicle)
                    }

                    // The adapter looks up the slot of this qrType and refreshes it.
                    qrSlotAdapter.notifyItemChanged(it.qrType)
                } else if (it is VehicleInspectionUIState.DetectedQrCodeSuccess) {
                    // The result intent carries the id from the success state under
                    // KEY_SYOYUSYA_ID and the QR data under KEY_QRCODE_RESULT.
                    val data = Intent().apply {
                        putExtra(KEY_SYOYUSYA_ID, it.id)
                        putExtra(KEY_QRCODE_RESULT, it.qrCodeData)
                    }
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

            }
        }
    }

    /**
     * Small vehicles show the two-seat message; all other vehicles show the five-seat message.
     */
    private fun updateScanMessage(isSmallVehicle: Boolean) {
        binding.textQrScanMessage.text = getString(
            if (isSmallVehicle)
                R.string.vehicle_inspection_qrcode_2_seats_message
            else
                R.string.vehicle_inspection_qrcode_5_seats_message
        )
    }

    /**
     * The title is blanked and the up arrow simply finishes the activity, so no result is set.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * The positive button opens this app's system settings page through appSettingLauncher; the
     * negative button closes the screen.
     */
    private fun showRequireCameraPermissionDialog() {
        DialogUtil.showConfirmDialog(
            context = this,
            messageId = R.string.error_dlg_require_camera_permission_message,
            positiveButtonId = R.string.error_dlg_goto_setting_positive,
            negativeButtonId = R.string.error_dlg_not_allow_negative,
            onPositiveButton = { _, _ ->
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                appSettingLauncher.launch(intent)
            },
            onNegativeButton = { _, _ ->
                finish()
            }
        )
    }

    /**
     * Runs when the user returns from settings. If the permission is now granted, it only builds
     * the capture objects; starting frames is left to resumeFrameSource. Otherwise the dialog is
     * shown again.
     */
    private fun checkPermissionAgain() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            setupBelritra()
        } else {
            showRequireCameraPermissionDialog()
        }
    }

    /**
     * The QR slots scroll horizontally, one slot per adapter item.
     */
    private fun setupRecycleViewQrSlots() {
        qrSlotAdapter = QrSlotAdapter()
        binding.recycleViewQrSlot.adapter = qrSlotAdapter
        binding.recycleViewQrSlot.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }
}
