/*
 * The getKarte response, mapped by Moshi. Its result is nullable, so callers must null-check it
 * before reading cars.
 */
package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

data class CarKarteResponse(
    @Json(name = "status") override val status: String,
    @Json(name = "message") override val message: String,
    @Json(name = "result") override val result: CarKarteResult?
) : BaseResponse<CarKarteResult?>
