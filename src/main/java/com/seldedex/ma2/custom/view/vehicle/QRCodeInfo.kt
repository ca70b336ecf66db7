/*
 * Sealed type whose two variants share a string; the divided variant adds DividedQRInfo and an
 * optional completionValue.
 */
package com.seldedex.ma2.custom.view.vehicle

sealed class QRCodeInfo(val string: String) {
    class SingleQRCodeInfo(string: String) : QRCodeInfo(string)
    class DividedQRCodeInfo(
        val dividedQRInfo: DividedQRInfo,
        string: String,
        val completionValue: String?
    ) : QRCodeInfo(string)
}
