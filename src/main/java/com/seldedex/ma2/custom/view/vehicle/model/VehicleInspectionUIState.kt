package com.seldedex.ma2.custom.view.vehicle.model

/**
 * Trình trạng UI cho màn hình QRScanner
 */
sealed class VehicleInspectionUIState {
    /**
     * Chưa nhận diện được QR code
     */
    object UnDetectedQrCode : VehicleInspectionUIState()
    /**
     * Nhận diện thành công QR code
     * @param qrCodeData QR code được nhận diện
     */
    data class DetectedQrCodeSuccess(
        val id: String,
        val qrCodeData: String
    ) : VehicleInspectionUIState()

    /**
     * The default id is a new System.nanoTime() value per instance, so two DetectedQrCodeExist
     * states never compare equal and each repeated detection counts as a new state.
     */
    data class DetectedQrCodeExist(
        private val id: Long = System.nanoTime()
    ) : VehicleInspectionUIState()

    data class DetectedQrCode(
        val qrType: QrType,
        val isSmallVehicle: Boolean,
        val isFirstDetect: Boolean,
    ) : VehicleInspectionUIState()
}
