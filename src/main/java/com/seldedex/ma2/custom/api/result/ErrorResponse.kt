/*
 * Moshi-mapped failure reply that keeps status and message while leaving the result payload
 * untyped and nullable.
 */
package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

data class ErrorResponse(
    @Json(name = "status")  override val status: String,
    @Json(name = "message") override val message: String,
    @Json(name = "result")  override val result: Any?
) : BaseResponse<Any?>
