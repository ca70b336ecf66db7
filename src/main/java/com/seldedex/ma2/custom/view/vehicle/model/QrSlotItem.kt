/*
 * Holds one slot's boundary flags, optional QR type and scan status.
 */
package com.seldedex.ma2.custom.view.vehicle.model

data class QrSlotItem(
    val isLeftBoundary: Boolean = false,
    val isRightBoundary: Boolean = false,
    val qrType: QrType? = null,
    val status: QrSlotStatus = QrSlotStatus.UN_SCANNABLE
)
