/*
 * Moshi-mapped login reply whose result, when present, carries a LoginResult with the access key
 * and member card details.
 */
package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

data class LoginResponse(
    @Json(name = "status")  override val status: String,
    @Json(name = "message") override val message: String,
    @Json(name = "result")  override val result: LoginResult?
) : BaseResponse<LoginResult?>
