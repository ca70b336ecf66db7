package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

/** セッションキー取得の結果を格納するデータクラスです。*/
data class SessionResult(
    @Json(name = "sessionkey")
    val sessionKey: String,
)
