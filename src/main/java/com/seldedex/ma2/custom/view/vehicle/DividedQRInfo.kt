/*
 * Immutable value with a nullable index and two integers, total and parity, compared by value.
 */
package com.seldedex.ma2.custom.view.vehicle

data class DividedQRInfo(
    val index: Int?,
    val total: Int,
    val parity: Int,
)
