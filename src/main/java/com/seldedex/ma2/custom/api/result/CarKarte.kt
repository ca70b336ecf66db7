/*
 * Holds one car's maintenance record, read by Moshi from JSON, and turns it into text and flags
 * for a car-info screen. Each date field is a nullable "yyyy-MM-dd" string. The display methods
 * send it through toDisplayDateFormat and fall back to "--". The is…Message checks parse the same
 * strings and compare them with LocalDate.now() through LocalDateUtil, so their results depend on
 * the day they are called. The last-change displays for oil, summer tires and battery return
 * styled text, so a red prompt can replace a missing date when a last inspection is on record.
 */
package com.seldedex.ma2.custom.api.result

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.LocalDateUtil
import com.seldedex.ma2.custom.util.LocalDateUtil.isWithinDaysAfterOf
import com.seldedex.ma2.custom.util.LocalDateUtil.isWithinDaysBeforeOf
import com.seldedex.ma2.custom.util.LocalDateUtil.safeFormat
import com.squareup.moshi.Json
import java.time.LocalDate

/**
 * Only code and nameCode are non-null. Every other field may be null or empty, so each method
 * below checks it before use.
 */
data class CarKarte(
    
    @Json(name = "code") val code: String,

    @Json(name = "namecode") val nameCode: String,

    /**
     * 自動車メーカー名.
     */
    @Json(name = "maker") val maker: String?,

    /**
     * 自動車名.
     */
    @Json(name = "name") val name: String?,

    /**
     * 車検満了日.
     */
    @Json(name = "inspexpiryymd") val inspexpiry: String?,

    /**
     * 推奨オイル交換日.
     */
    @Json(name = "oilchgymd") val oilChange: String?,

    /**
     * 推奨バッテリー交換時期.
     */
    @Json(name = "batchgymd") val batteryChange: String?,

    /**
     * 推奨夏タイヤ交換時期.
     */
    @Json(name = "summertirechgymd") val summerTireChange: String?,

    /**
     * 推奨冬タイヤ交換時期.
     */
    @Json(name = "wintertirechgymd") val winterTireChange: String?,

    /**
     * 最終12ヶ月点検実施日.
     */
    @Json(name = "lastinspymd") val lastInspection: String?,

    /**
     * 最終12ヶ月点検実施店舗.
     */
    @Json(name = "lastinspstorename") val lastInspectionStore: String?,

    /**
     * 最終オイル交換日.
     */
    @Json(name = "lastoilchgymd") val lastOilChange: String?,

    /**
     * 最終バッテリー交換日.
     */
    @Json(name = "lastbatchgymd") val lastBatteryChange: String?,

    /**
     * 最終夏タイヤ交換日.
     */
    @Json(name = "lasttirechgymd") val lastSummerTireChange: String?,

    /**
     * 最終冬タイヤ交換日.
     */
    @Json(name = "lastwintertirechgymd") val lastWinterTireChange: String?,

    /**
     * 登録番号. 0またはnullの場合は表示しない.
     */
    @Json(name = "tourokuno") val number: String?
) {
    companion object {
        /**
         * Shown when a value is absent, and also when a date string is present but does not parse.
         */
        private const val EMPTY_VALUE = "--"
        /**
         * The only pattern passed to safeParse in this class, so a date string in any other shape
         * is treated like a missing one.
         */
        private const val RESPONSE_DATE_FORMAT = "yyyy-MM-dd"
    }

    /**
     * 車種名表示.
     */
    fun displayCarName(): String {
        // Unlike the other methods, this one tests for blank rather than empty and uses a single
        // hyphen, not EMPTY_VALUE. For example, a null maker and the name "X" give "-" and "X"
        // joined by a full-width space.
        val makerDisplay = if (maker.isNullOrBlank()) "-" else maker
        val nameDisplay = if (name.isNullOrBlank()) "-" else name
        return makerDisplay + "　" + nameDisplay
    }

    /**
     * 車番号表示.
     */
    fun displayCarNumber(context: Context): String {
        // Only "0" and null are hidden. An empty string falls through and is padded to "0000".
        return if (number == "0" || number == null) {
            ""
        } else {
            // padStart fills on the left to four characters, so "12" becomes "0012". A value of
            // four or more characters is passed unchanged.
            context.getString(
                R.string.my_car_info_selected_car_number,
                number.padStart(4, '0')
            )
        }
    }

    /**
     * 最終法定点検日表示.
     */
    fun displayLastInspectionDate(context: Context): String {
        // Both branches can yield "--", because toDisplayDateFormat also returns it when the date
        // fails to parse.
        return if (lastInspection.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, lastInspection)
    }

    /**
     * 最終法定点検店舗表示.
     */
    fun displayLastInspectionStore(): String {
        // The store name is shown as received, with no parsing or trimming.
        return if (lastInspectionStore.isNullOrEmpty()) EMPTY_VALUE
        else lastInspectionStore
    }

    /**
     * 車検期日表示.
     */
    fun displayInspexpiry(context: Context): String {
        return if (inspexpiry.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, inspexpiry)
    }

    /**
     * 車検期日間近確認.
     * @return true: 間近 false: 間近ではない
     */
    fun isNeedShowInspectionMessage(): Boolean {
        // With no expiry date there is nothing to compare, so the message stays hidden.
        if (inspexpiry.isNullOrEmpty()) {
            return false
        }
        // An unparseable date hides the message rather than throwing.
        val inspexpiryDate = LocalDateUtil.safeParse(inspexpiry, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        // The 90-day window is wider than the 60 days used by the oil, tire and battery checks.
        return nowDate.isWithinDaysBeforeOf(inspexpiryDate, 90)
    }

    /**
     * 最終オイル交換日表示.
     */
    fun displayLastOilChangeDate(context: Context): SpannedString {
        // Three outcomes: a formatted date if a last change exists, the red prompt if only a last
        // inspection exists, otherwise "--".
        val builder = SpannableStringBuilder()
        if (lastOilChange.isNullOrEmpty()) {
            if (lastInspection.isNullOrEmpty()) {
                builder.append(EMPTY_VALUE)
            } else {
                // This append overload attaches the span to exactly the appended text.
                // SPAN_INCLUSIVE_EXCLUSIVE does not extend the span over text appended after it.
                builder.append(
                    context.getString(R.string.oil_change_last_date_alt_message),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_card_red_text_F22700
                        )
                    ),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // If the stored date fails to parse, this shows plain "--" without the red prompt.
            builder.append(toDisplayDateFormat(context, lastOilChange))
        }
        // Copies the builder into an immutable Spanned that keeps the colour span.
        return SpannedString(builder)
    }

    /**
     * オイル交換推奨日表示.
     */
    fun displayOilChangeRecommendationDate(context: Context): String {
        return if (oilChange.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, oilChange)
    }

    /**
     * オイル交換推奨日間近確認.
     * @return true: 次の交換時期まで2ヶ月以内 false: 2ヶ月以上
     */
    fun isNeedShowOilChangeSeasonMessage(): Boolean {
        if (oilChange.isNullOrEmpty()) {
            return false
        }
        val oilChangeDate = LocalDateUtil.safeParse(oilChange, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        // The 60-day window lies before the recommended date, as the inspection check's 90 days do.
        // The summer, winter and battery checks use the same call.
        return nowDate.isWithinDaysBeforeOf(oilChangeDate, 60)
    }

    /**
     * オイル交換時期到達確認.
     * @return true: 交換時期から2ヶ月以内 false: その他
     */
    fun isNeedShowOilChangeRecommendationMessage(): Boolean {
        // All three guards must pass: a last inspection on record, no last oil change and no
        // recommended oil change date. Only then is the fallback estimate computed.
        if (lastInspection.isNullOrEmpty()) {
            return false
        }
        if (!lastOilChange.isNullOrEmpty()) {
            return false
        }
        if (!oilChange.isNullOrEmpty()) {
            return false
        }
        val lastInspectionDate = LocalDateUtil.safeParse(lastInspection, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        // The anchor is 180 days after the last inspection. If the inspection was on day D, the
        // 60-day window passed to isWithinDaysAfterOf is measured from D+180.
        return nowDate.isWithinDaysAfterOf(lastInspectionDate.plusDays(180), 60)
    }

    /**
     * 最終夏タイヤ交換日表示.
     */
    fun displayLastSummerTierChangeDate(context: Context): SpannedString {
        // Same three-way logic as the oil display, with the tire prompt string.
        val builder = SpannableStringBuilder()
        if (lastSummerTireChange.isNullOrEmpty()) {
            if (lastInspection.isNullOrEmpty()) {
                builder.append(EMPTY_VALUE)
            } else {
                builder.append(
                    context.getString(R.string.tier_change_last_date_alt_massage),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_card_red_text_F22700
                        )
                    ),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            builder.append(toDisplayDateFormat(context, lastSummerTireChange))
        }
        return SpannedString(builder)
    }

    /**
     * 推奨夏タイヤ交換日表示.
     */
    fun displaySummerTierChangeRecommendationDate(context: Context): String {
        return if (summerTireChange.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, summerTireChange)
    }

    /**
     * 推奨夏タイヤ交換日間近確認.
     * @return true: 次の交換時期まで2ヶ月以内 false: 2ヶ月以上
     */
    fun isNeedShowSummerTierChangeSeasonMessage(): Boolean {
        // Empty and unparseable dates both return false, as in the other season checks.
        if (summerTireChange.isNullOrEmpty()) {
            return false
        }
        val summerTierChangeDate = LocalDateUtil.safeParse(summerTireChange, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        return nowDate.isWithinDaysBeforeOf(summerTierChangeDate, 60)
    }

    /**
     * 最終冬タイヤ交換日表示.
     */
    fun displayLastWinterTierChangeDate(context: Context): String {
        // Unlike the summer tire, oil and battery displays, this returns a plain String. A missing
        // winter change shows "--" even when a last inspection exists.
        return if (lastWinterTireChange.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, lastWinterTireChange)
    }

    /**
     * 推奨冬タイヤ交換日表示.
     */
    fun displayWinterTierChangeRecommendationDate(context: Context): String {
        return if (winterTireChange.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, winterTireChange)
    }

    /**
     * 推奨冬タイヤ交換日間近確認.
     * @return true: 次の交換時期まで2ヶ月以内 false: 2ヶ月以上
     */
    fun isNeedShowWinterTierChangeSeasonMessage(): Boolean {
        if (winterTireChange.isNullOrEmpty()) {
            return false
        }
        val winterTierChangeDate = LocalDateUtil.safeParse(winterTireChange, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        return nowDate.isWithinDaysBeforeOf(winterTierChangeDate, 60)
    }

    /**
     * 最終バッテリー交換日表示.
     */
    fun displayLastBatteryChangeDate(context: Context): SpannedString {
        // Same three-way logic as the oil display, with the battery prompt string.
        val builder = SpannableStringBuilder()
        if (lastBatteryChange.isNullOrEmpty()) {
            if (lastInspection.isNullOrEmpty()) {
                builder.append(EMPTY_VALUE)
            } else {
                builder.append(
                    context.getString(R.string.battery_change_last_date_alt_message),
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_card_red_text_F22700
                        )
                    ),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            builder.append(toDisplayDateFormat(context, lastBatteryChange))
        }
        return SpannedString(builder)
    }

    /**
     * バッテリー交換推奨日表示.
     */
    fun displayBatteryChangeWarrantyDate(context: Context): String {
        return if (batteryChange.isNullOrEmpty()) EMPTY_VALUE
        else toDisplayDateFormat(context, batteryChange)
    }

    /**
     * バッテリー交換時期間近確認.
     * @return true: 次の交換時期まで2ヶ月以内 false: 2ヶ月以上
     */
    fun isShowNeedBatteryChangeSeasonMessage(): Boolean {
        if (batteryChange.isNullOrEmpty()) {
            return false
        }
        // Parse failure hides the message.
        val batteryChangeDate = LocalDateUtil.safeParse(batteryChange, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        return nowDate.isWithinDaysBeforeOf(batteryChangeDate, 60)
    }

    /**
     * バッテリー交換時期到達確認.
     * @return true: 交換時期から2ヶ月以内 false: その他
     */
    fun isNeedShowBatteryChangeRecommendationMessage(): Boolean {
        // Unlike the oil version, this does not check batteryChange. It can therefore be true on
        // the same day as isShowNeedBatteryChangeSeasonMessage.
        if (lastInspection.isNullOrEmpty()) {
            return false
        }
        if (!lastBatteryChange.isNullOrEmpty()) {
            return false
        }
        val lastInspectionDate = LocalDateUtil.safeParse(lastInspection, RESPONSE_DATE_FORMAT) ?: return false
        val nowDate = LocalDate.now()
        // Uses the same 180-day anchor and 60-day window as the oil fallback check.
        return nowDate.isWithinDaysAfterOf(lastInspectionDate.plusDays(180), 60)
    }

    /**
     * APIから受け取った日付文字列を表示用文字列に変換する.
     */
    private fun toDisplayDateFormat(context: Context, dateString: String?): String = LocalDateUtil.safeParse(dateString.orEmpty(), RESPONSE_DATE_FORMAT)?.let {
        // The output pattern comes from a string resource, so the displayed date format follows
        // the app's resources rather than the response format.
        it.safeFormat(context.getString(R.string.my_car_info_display_date_format))
    } ?: EMPTY_VALUE
}
