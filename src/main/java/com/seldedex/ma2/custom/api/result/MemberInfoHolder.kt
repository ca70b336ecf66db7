/*
 * Shared view of member card data that derives typed values from raw strings: oliroDate parses
 * oliroDateText, cardType maps the code to an enum, and isValidOliroDate combines a same-day text
 * match with a before-check.
 */
package com.seldedex.ma2.custom.api.result

import java.text.SimpleDateFormat
import java.util.Date

interface MemberInfoHolder {
    val pointCardNumber: String
    val cardTypeCode: String?
    val pointSum: Int?
    val pointLapse: Int?
    val batkanri: String?
    val gotenCode: String?
    val storeName: String?
    val webleaflet: String?
    val oliroDateText: String?
    val loginIdMailAddressFlag: String?

    val oliroDate: Date?
        get() = try {
            // A null or malformed text makes parse throw, which is caught and yields null.
            SimpleDateFormat("yyyy-MM-dd").parse(oliroDateText)
        } catch (e: Exception) {
            null
        }

    val cardType: CardType?
        get() = CardType.from(cardTypeCode)

    // True when the date falls on the same day as the oliro date or before it.
    fun isValidOliroDate(date: Date?): Boolean {
        val dateText = try {
            // Formatting a null date throws, so dateText becomes null and only the fallback below
            // decides.
            SimpleDateFormat("yyyy-MM-dd").format(date)
        } catch (e: Exception) {
            null
        }
        // A time late on the oliro day still counts here, though before() against the parsed
        // midnight would reject it.
        if (dateText != null && dateText == oliroDateText)
            return true

        val olDate = oliroDate ?: return false
        // A null date gives false.
        return date?.before(olDate) == true
    }

    enum class CardType(val typeCode: String) {
        CreditAndPoint("03"), OilAndPoint("04"), Point("05"), Web("06");

        companion object {
            /**
             * Unknown or null codes return null instead of throwing.
             */
            fun from(typeCode: String?): CardType? = values().find { it.typeCode == typeCode }
        }
    }
}
