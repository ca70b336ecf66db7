/*
 * Common shape of API replies: a status, a message and a typed result payload.
 */
package com.seldedex.ma2.custom.api.result

interface BaseResponse<T> {
    val status: String
    val message: String
    val result: T
}
