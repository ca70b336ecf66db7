/*
 * Request body that pairs the fixed operation loginAuth with login credentials, serialized by
 * Moshi as operationId and parameters.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class LoginRequest(

    @Json(name = "parameters")
    override val parameters: LoginParameters

) : BaseRequest<LoginParameters> {

    /**
     * Declared in the class body, so data class equals, hashCode, toString and copy ignore it.
     */
    @Json(name = "operationId")
    override var operationId: String = "loginAuth"
        private set

    constructor(loginId: String, password: String, uid: String) : this(LoginParameters(
        loginId = loginId,
        password = password,
        uid = uid
    ))
}
