package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

/** セッションキー取得の結果を格納するデータクラスです。*/
data class SessionResponse(
    @Json(name = "status")
    override val status: String,
    @Json(name = "message")
    override val message: String,
    @Json(name = "result")
    override val result: SessionResult,
): BaseResponse<SessionResult>
