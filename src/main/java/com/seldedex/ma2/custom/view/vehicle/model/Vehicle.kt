/*
 * Contract for vehicle QR collectors: mapping files a classified QR into its slot, and isFilled
 * holds once no qrMap slot is null.
 */
package com.seldedex.ma2.custom.view.vehicle.model

import com.seldedex.ma2.custom.view.vehicle.QRCodeInfo

interface Vehicle {
    val qrMap: Map<QrType, String?>
    fun isFilled(): Boolean = qrMap.values.all { it != null }
    fun mapping(qrCodeInfo: QRCodeInfo, qrType: QrType): MappingResult

    enum class MappingResult {
        QRCodeInfoError,
        ParityError,
        DuplicateError,
        SameValue,
        OK
    }
}
