/*
 * Request body for the verifyDevice operation, which wraps a device code, a verification code and
 * a uid.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

/**
 * A plain class, not a data class, so two equal-looking requests compare by identity.
 */
class SignUpRequest(
    @Json(name = "parameters")
    override val parameters: SignUpParameters
) : BaseRequest<SignUpParameters> {

    @Json(name = "operationId")
    override var operationId: String = "verifyDevice"
        private set

    /**
     * Arguments go to SignUpParameters by position, so their order must match its declaration.
     */
    constructor(deviceCode: String,
                verificationCode: String,
                uid: String) : this(SignUpParameters(deviceCode, verificationCode, uid))

}
