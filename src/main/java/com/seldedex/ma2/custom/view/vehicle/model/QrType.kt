/*
 * Classifies a scanned QR string into one of seven kinds, each with an alias and an optional
 * pattern. match picks a candidate list from the code's shape: single codes go against the two K
 * types, and divided codes go by their part count. It then returns the first kind whose pattern
 * fits, so list order decides overlaps.
 */
package com.seldedex.ma2.custom.view.vehicle.model

import com.seldedex.ma2.custom.view.vehicle.QRCodeInfo

enum class QrType(
    private val regex: Regex?,
    val alias: String
) {
    TYPE_2_1(regex = Regex("^2/[\u3000-\u9FFF\uFF01-\uFF60\uFF61-\uFF9F]+$"), alias = "qr2_1"),
    TYPE_2_2(regex = Regex("^[/\u3000-\u9FFF\uFF01-\uFF60\uFF61-\uFF9F].*"), alias = "qr2_2"),
    TYPE_3_1(regex = Regex("^2/.{3}/.*$"), alias = "qr3_1"),
    TYPE_3_2(regex = null, alias = "qr3_2"),
    TYPE_3_3(regex = Regex(".*/.{6}/.{2}$"), alias = "qr3_3"),
    TYPE_K22(regex = Regex("^K/22/.+$"), alias = "qr2"),
    TYPE_K32(regex = Regex("^K/32/.+$"), alias = "qr3");

    fun isMatch(string: String): Boolean {
        // A null pattern accepts any string, so TYPE_3_2 matches everything; matches requires the
        // whole string to fit.
        return regex?.matches(string) ?: true
    }

    companion object {
        /**
         * 引数の [qrCodeInfo] からQR種別を判別する
         */
        fun match(qrCodeInfo: QRCodeInfo): QrType? {
            return when (qrCodeInfo) {
                // 軽車両の判定
                is QRCodeInfo.SingleQRCodeInfo -> listOf(TYPE_K22, TYPE_K32).firstOrNull { qrType ->
                    qrType.isMatch(
                        qrCodeInfo.string
                    )
                }
                // 普通車の判定（QRコードの分割数により判定）
                is QRCodeInfo.DividedQRCodeInfo -> {
                    when (qrCodeInfo.dividedQRInfo.total) {
                        2 -> listOf(TYPE_2_1, TYPE_2_2)
                        // TYPE_3_2 stays last as the catch-all, so a three-part string fitting
                        // neither TYPE_3_1 ("2/", three characters, "/") nor TYPE_3_3 lands there.
                        3 -> listOf(TYPE_3_1, TYPE_3_3, TYPE_3_2)
                        // 分割数が想定外の場合nullを返す
                        else -> return null
                    }.firstOrNull { qrType -> qrType.isMatch(qrCodeInfo.string) }
                }
            }
        }

        /**
         * 引数の[qrType]が軽車両のものかを判定
         */
        fun checkIsSmallVehicle(qrType: QrType): Boolean {
            return qrType == TYPE_K32 || qrType == TYPE_K22
        }
    }
}
