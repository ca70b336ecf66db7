/*
 * Holds the JSON parameters for a getKarte call, mapped by Moshi; limit and offset may be null.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class CarKarteParameters(
    @Json(name = "accesskey") val accessKey: String,
    @Json(name = "uid") val uid: String,
    @Json(name = "limit")val limit: String?,
    @Json(name = "offset")val offset: String?
)
