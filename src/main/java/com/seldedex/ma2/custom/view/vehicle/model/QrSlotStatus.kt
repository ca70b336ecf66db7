/*
 * Lists the three scan states a QR slot can take.
 */
package com.seldedex.ma2.custom.view.vehicle.model

enum class QrSlotStatus {
    UN_SCANNABLE,
    SCANNABLE,
    SCANNED
}
