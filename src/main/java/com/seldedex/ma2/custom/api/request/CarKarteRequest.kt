/*
 * Wraps CarKarteParameters in a request whose operationId is always "getKarte", because its setter
 * is private.
 */
package com.seldedex.ma2.custom.api.request

import com.squareup.moshi.Json

data class CarKarteRequest(
    @Json(name = "parameters") override val parameters: CarKarteParameters
) : BaseRequest<CarKarteParameters> {

    @Json(name = "operationId")
    override var operationId: String = "getKarte"
        private set

    /**
     * This convenience constructor builds the parameters itself, and limit and offset default to
     * "0" when omitted.
     */
    constructor(accessKey: String, uid: String, limit: String? = "0", offset: String? = "0"): this(
        parameters = CarKarteParameters(accessKey = accessKey, uid = uid, limit = limit, offset = offset))
}
