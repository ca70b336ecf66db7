/*
 * Login credentials, which Moshi writes under the lowercase JSON keys loginid, password and uid.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class LoginParameters(

    @Json(name = "loginid")
    val loginId: String,

    @Json(name = "password")
    val password: String,

    @Json(name = "uid")
    val uid: String
)
