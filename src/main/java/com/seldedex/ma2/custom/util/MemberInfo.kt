/*
 * Immutable value holding one member's point-card data, implementing MemberInfoHolder so it can be
 * passed wherever that interface is expected.
 */
package com.seldedex.ma2.custom.util

import com.seldedex.ma2.custom.api.result.MemberInfoHolder

/**
 * Only pointCardNumber is non-null; every other field may be absent.
 */
data class MemberInfo(
    override val pointCardNumber: String,
    override val cardTypeCode: String?,
    override val pointSum: Int?,
    override val pointLapse: Int?,
    override val batkanri: String?,
    override val gotenCode: String?,
    override val storeName: String?,
    override val webleaflet: String?,
    override val oliroDateText: String?,
    override val loginIdMailAddressFlag: String?
) : MemberInfoHolder
