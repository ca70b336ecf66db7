/*
 * Request body for the getSessionKey operation, built from an access key and uid and serialized
 * with Moshi.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class SessionRequest(

    @Json(name = "parameters")
    override val parameters: SessionParameters

) : BaseRequest<SessionParameters> {

    /**
     * The private setter keeps the operation name fixed outside this class.
     */
    @Json(name = "operationId")
    override var operationId: String = "getSessionKey"
        private set

    constructor(accessKey: String, uid: String) : this(SessionParameters(
        accessKey = accessKey,
        uid = uid
    ))
}
