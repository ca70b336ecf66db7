/*
 * Request body for the getInfo operation, which carries an access key and uid inside its
 * parameters object.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class MemberRequest(

    @Json(name = "parameters")
    override val parameters: MemberParameters

) : BaseRequest<MemberParameters> {

    @Json(name = "operationId")
    override var operationId: String = "getInfo"
        private set

    /**
     * Lets callers pass the raw access key and uid without building a MemberParameters first.
     */
    constructor(accessKey: String, uid: String) : this(MemberParameters(
        accessKey = accessKey,
        uid = uid
    ))
}
