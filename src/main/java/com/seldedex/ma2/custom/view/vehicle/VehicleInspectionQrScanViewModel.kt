/*
 * Feeds each scanned QR payload through a private shared flow into a single collector that builds
 * one Vehicle and publishes progress as UI states on a StateFlow. The first recognized QR type
 * decides whether a SmallVehicle or RegularVehicle is built, and every later scan is mapped into
 * that same object. Once the vehicle reports it is filled, collection stops and, after a short
 * pause, a success state carries the owner id and a JSON string of all codes. The UI must call
 * setIsShowingDialog so that scans and error states are held back while a dialog is open.
 */
package com.seldedex.ma2.custom.view.vehicle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.ma2.custom.view.vehicle.model.QrType
import com.seldedex.ma2.custom.view.vehicle.model.RegularVehicle
import com.seldedex.ma2.custom.view.vehicle.model.SmallVehicle
import com.seldedex.ma2.custom.view.vehicle.model.Vehicle
import com.seldedex.ma2.custom.view.vehicle.model.VehicleInspectionUIState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 車輛点検 QRコード読み取り画面のView Model.
 */
class VehicleInspectionQrScanViewModel(state: SavedStateHandle) : ViewModel() {

    companion object {
        /**
         * Milliseconds to wait before the success state replaces the last DetectedQrCode state.
         */
        private const val QR_SUCCESS_DISPLAY_DELAY = 300L
        private const val VALUE_QR_CODE_NOT_SET = ""
    }

    private var _isShowingDialog = false
    private var qrCodeResults: Vehicle? = null
    /**
     * Falls back to an empty id when the saved state has no value for this key.
     */
    private var syoyusyaId: String = state.get<String>("key_syoyusya_id") ?: ""

    private val _qrCodeDetectState =
        MutableStateFlow<VehicleInspectionUIState>(VehicleInspectionUIState.UnDetectedQrCode)
    val qrCodeDetectState: StateFlow<VehicleInspectionUIState> get() = _qrCodeDetectState

    private val qrCodeSource = MutableSharedFlow<QRCodeInfo>()
    /**
     * The collector starts as soon as the view model is created, so scans are handled one at a
     * time, in the order they were emitted.
     */
    private var jobQrCodeDetect: Job = qrCodeSource.onEach { data ->
        val qrType = QrType.match(data) ?: return@onEach
        val isFirst = qrCodeResults == null
        val isSmallVehicleQr = QrType.checkIsSmallVehicle(qrType)
        if (isFirst) {
            // The vehicle kind is fixed by the first scan. A later scan of the other category is
            // still mapped into this object.
            qrCodeResults = if (isSmallVehicleQr) SmallVehicle() else RegularVehicle()
        }
        qrCodeResults?.let { results ->
            when (results.mapping(data, qrType)) {
                Vehicle.MappingResult.OK -> {
                    _qrCodeDetectState.value = VehicleInspectionUIState.DetectedQrCode(
                        qrType,
                        isSmallVehicleQr,
                        isFirst
                    )
                    checkQrFilledAll(results)
                }
                // A duplicate or parity failure only shows the exists state when no dialog is
                // open. The flag is checked again here because it can change between emit and
                // collection.
                Vehicle.MappingResult.DuplicateError, Vehicle.MappingResult.ParityError -> {
                    if (!isShowingDialog) {
                        _qrCodeDetectState.value =
                            VehicleInspectionUIState.DetectedQrCodeExist()
                    }
                }
                else -> { /* Processing is not required. */ }
            }
        }
    }.launchIn(viewModelScope)

    val isShowingDialog: Boolean get() = _isShowingDialog

    /**
     * QRコード読み取り結果の検知
     */
    fun emitQrCodeSource(qrCode: QRCodeInfo) {
        // Scans that arrive while a dialog is shown are dropped rather than queued.
        if (isShowingDialog) return
        viewModelScope.launch {
            qrCodeSource.emit(qrCode)
        }
    }

    fun setIsShowingDialog(isShowing: Boolean) {
        _isShowingDialog = isShowing
    }

    //region 読み取り完了の判断
    private fun checkQrFilledAll(qrCodeResults: Vehicle) {
        if (qrCodeResults.isFilled()) {
            combineAndEmitQrCodeResults(qrCodeResults)
            // After cancellation, later emits find no collector. A SharedFlow with no replay then
            // discards them, so no further states are produced.
            jobQrCodeDetect.cancel()
        }
    }

    private fun combineAndEmitQrCodeResults(qrCodeResults: Vehicle) {
        viewModelScope.launch {
            val jsonObject = JSONObject()
            qrCodeResults.qrMap.forEach { (qrType, value) ->
                jsonObject.put(qrType.alias, value)
            }

            // 小型車両の場合は qr1, qr4, qr5, qr6 に空の値を設定
            if (qrCodeResults is SmallVehicle) {
                jsonObject.put("qr1", VALUE_QR_CODE_NOT_SET)
                jsonObject.put("qr4", VALUE_QR_CODE_NOT_SET)
                jsonObject.put("qr5", VALUE_QR_CODE_NOT_SET)
                jsonObject.put("qr6", VALUE_QR_CODE_NOT_SET)
            }

            // The JSON text is built before the delay, so it holds the codes as they were when the
            // vehicle became filled.
            val resultStr = jsonObject.toString()
            delay(QR_SUCCESS_DISPLAY_DELAY)
            _qrCodeDetectState.value =
                VehicleInspectionUIState.DetectedQrCodeSuccess(syoyusyaId, resultStr)
        }
    }
    //endregion
}
