/*
 * Moshi-mapped member reply; unlike the login reply, its result is declared non-null.
 */
package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

data class MemberResponse(
    @Json(name = "status")  override val status: String,
    @Json(name = "message") override val message: String,
    @Json(name = "result")  override val result: MemberResult
) : BaseResponse<MemberResult>
