/*
 * Collects the parts of divided QR codes for a regular vehicle, one slot per type in qrMap. The
 * three-part and two-part sets each keep their own parity: the first part read fixes it, and later
 * parts of that set must share it. Each newly stored part triggers fixMapping, which uses the
 * completion string to put the set's values into list order.
 */
package com.seldedex.ma2.custom.view.vehicle.model

import com.seldedex.ma2.custom.view.vehicle.QRCodeInfo

class RegularVehicle : Vehicle {
    var parity1: Int? = null
    var parity2: Int? = null
    override val qrMap: MutableMap<QrType, String?> = mutableMapOf(
        QrType.TYPE_3_1 to null,
        QrType.TYPE_3_2 to null,
        QrType.TYPE_3_3 to null,
        QrType.TYPE_2_1 to null,
        QrType.TYPE_2_2 to null
    )

    override fun mapping(qrCodeInfo: QRCodeInfo, qrType: QrType): Vehicle.MappingResult {
        if (qrCodeInfo !is QRCodeInfo.DividedQRCodeInfo) return Vehicle.MappingResult.QRCodeInfoError
        val currentParity = qrCodeInfo.dividedQRInfo.parity

        if (type3List.contains(qrType)) {
            // runCatching always yields a non-null Result, so the elvis branch runs only while
            // parity1 is null; the return inside exits mapping itself.
            parity1?.runCatching {
                if (this != currentParity) return Vehicle.MappingResult.ParityError
            } ?: run {
                parity1 = qrCodeInfo.dividedQRInfo.parity
            }
        } else if (type2List.contains(qrType)) {
            parity2?.runCatching {
                if (this != currentParity) return Vehicle.MappingResult.ParityError
            } ?: run {
                parity2 = qrCodeInfo.dividedQRInfo.parity
            }
        }

        // A slot that already holds a value keeps it here: the same string gives SameValue, and a
        // different one gives DuplicateError.
        return qrMap[qrType]?.runCatching {
            if (this == qrCodeInfo.string) {
                // 同じQRが複数回読み込まれた場合
                Vehicle.MappingResult.SameValue
            } else {
                Vehicle.MappingResult.DuplicateError
            }
        }?.getOrThrow() ?: run {
            qrMap[qrType] = qrCodeInfo.string
            fixMapping(qrCodeInfo.completionValue)
            Vehicle.MappingResult.OK
        }
    }

    /**
     * [qrMap]内の値の順序が完成時の文字列順序と違っていた場合は修正する
     */
    private fun fixMapping(completionSource: String?): Boolean {
        completionSource?.takeIf { it.isNotEmpty() }?.let { source ->
            // 完成時のsource内での各QR値の位置を算出する（未読み込みは-1）
            val type3Info = type3List.map {
                qrMap[it]?.let { v -> Pair(it, source.indexOf(v)) } ?: Pair(it, -1)
            }
            val type2Info = type2List.map {
                qrMap[it]?.let { v -> Pair(it, source.indexOf(v)) } ?: Pair(it, -1)
            }
            // 並べ替え前の値を参照するための複製
            val original = qrMap.toMutableMap()

            // 位置が判別できない値があればもう一方の種別で判定し、どちらも揃っていなければreturn
            if (type3Info.none { it.second == -1 }) {
                // Example: source "AAABBBCCC" with 3_1="CCC", 3_2="AAA", 3_3="BBB" gives positions
                // 6, 0 and 3, so 3_1 becomes "AAA", 3_2 becomes "BBB" and 3_3 becomes "CCC".
                type3List.zip(type3Info.sortedBy { it.second }) { type, new ->
                    if (type != new.first) qrMap[type] = original[new.first]
                }
                return true
            } else if (type2Info.none { it.second == -1 }) {
                type2List.zip(type2Info.sortedBy { it.second }) { type, new ->
                    if (type != new.first) qrMap[type] = original[new.first]
                }
                return true
            } else {
                return false
            }
        }
        return false
    }

    companion object {
        /**
         * List order is the target order that fixMapping sorts each set into.
         */
        private val type3List = listOf(QrType.TYPE_3_1, QrType.TYPE_3_2, QrType.TYPE_3_3)
        private val type2List = listOf(QrType.TYPE_2_1, QrType.TYPE_2_2)
    }

}
