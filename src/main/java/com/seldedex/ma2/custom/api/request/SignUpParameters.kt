/*
 * Parameters for device verification, written under the JSON keys devicecode, verificationcode and
 * uid.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class SignUpParameters(

    @Json(name = "devicecode")
    val deviceCode: String,

    @Json(name = "verificationcode")
    val verificationCode: String,

    @Json(name = "uid")
    val uid: String
)
