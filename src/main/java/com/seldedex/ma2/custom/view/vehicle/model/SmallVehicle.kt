/*
 * Stores the two undivided QR strings of a small vehicle. mapping rejects divided codes and fills
 * an empty slot, returning OK. It leaves a filled slot unchanged and reports SameValue or
 * DuplicateError. Unlike RegularVehicle, it checks no parity and reorders nothing.
 */
package com.seldedex.ma2.custom.view.vehicle.model

import com.seldedex.ma2.custom.view.vehicle.QRCodeInfo

class SmallVehicle : Vehicle {
    override val qrMap: MutableMap<QrType, String?> = mutableMapOf(
        QrType.TYPE_K22 to null,
        QrType.TYPE_K32 to null
    )

    override fun mapping(qrCodeInfo: QRCodeInfo, qrType: QrType): Vehicle.MappingResult {
        if (qrCodeInfo !is QRCodeInfo.SingleQRCodeInfo) return Vehicle.MappingResult.QRCodeInfoError
        return qrMap[qrType]?.runCatching {
            if (this == qrCodeInfo.string) {
                // 同じQRが複数回読み込まれた場合
                Vehicle.MappingResult.SameValue
            } else {
                Vehicle.MappingResult.DuplicateError
            }
        }?.getOrThrow() ?: run {
            qrMap[qrType] = qrCodeInfo.string
            Vehicle.MappingResult.OK
        }
    }
}
