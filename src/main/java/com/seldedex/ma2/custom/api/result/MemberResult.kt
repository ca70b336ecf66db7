package com.seldedex.ma2.custom.api.result

import com.squareup.moshi.Json

/** 会員情報取得結果を格納するデータクラスです。*/
data class MemberResult(
    @Json(name = "pointcardnumber")
    override val pointCardNumber: String,
    @Json(name = "cardtypecode")
    override val cardTypeCode: String?,
    @Json(name = "pointsum")
    override val pointSum: Int?,
    @Json(name = "pointlapse")
    override val pointLapse: Int?,
    @Json(name = "batkanri")
    override val batkanri: String?,
    @Json(name = "gotencode")
    override val gotenCode: String?,
    @Json(name = "storename")
    override val storeName: String?,
    @Json(name = "webleafletcode")
    override val webleaflet: String?,
    @Json(name = "olirodate")
    override val oliroDateText: String?,
    @Json(name = "loginidmailaddressflag")
    override val loginIdMailAddressFlag: String?,
) : MemberInfoHolder
