/*
 * Parameters for fetching member info, written under the JSON keys accesskey and uid.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class MemberParameters(

    @Json(name = "accesskey")
    val accessKey: String,

    @Json(name = "uid")
    val uid: String
)
