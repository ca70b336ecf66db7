/*
 * Checks CarKarte's display text and its date windows, with a Robolectric application for
 * resources and colours. car() builds a record from named arguments, all defaulting to null apart
 * from maker and name, and passes them on to the constructor by position. day() turns an offset
 * into an ISO date counted from LocalDate.now(), so the window checks hold on any day the test
 * runs. Each window test maps a list of offsets through a check and compares the list of results,
 * which shows both edges of each window at once.
 */
package com.seldedex.ma2.custom.api.result

import android.app.Application
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext.stopKoin
import org.robolectric.RuntimeEnvironment

/** The display and date rules of a car's record, relative to today. */
@RunWith(AppTestRunner::class)
class CarKarteTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The test runner's application starts Koin; stopping it lets the next test's application
        // start it again.
        stopKoin()
    }

    /**
     * ISO yyyy-MM-dd text for today plus offset days, for example day(-1) for yesterday and
     * day(90) for 90 days ahead.
     */
    private fun day(offset: Long) = LocalDate.now().plusDays(offset).toString()

    /**
     * The constructor takes the scheduled dates first, then the last-done dates, with two
     * last-done slots passed as null, and the number last.
     */
    private fun car(
        maker: String? = "トヨタ", name: String? = "プリウス", number: String? = null,
        inspexpiry: String? = null, lastInspection: String? = null, oilChange: String? = null,
        lastOilChange: String? = null, batteryChange: String? = null, lastBatteryChange: String? = null,
        summerTireChange: String? = null, winterTireChange: String? = null, lastWinterTireChange: String? = null,
    ) = CarKarte(
        "C1", "N1", maker, name, inspexpiry, oilChange, batteryChange, summerTireChange, winterTireChange,
        lastInspection, null, lastOilChange, lastBatteryChange, null, lastWinterTireChange, number
    )

    @Test
    fun namesAndNumbers() {
        // Maker and name are joined by a full-width space; a blank or null part shows as "-".
        assertEquals("トヨタ　プリウス", car().displayCarName())
        assertEquals("-　-", car(maker = " ", name = null).displayCarName())
        // The check is on the text, not the number: "0" shows nothing but "00" shows No.0000;
        // shorter numbers are padded to four digits and five digits stay as they are.
        assertEquals(
            listOf("", "", "No.0012", "No.0000", "No.12345"),
            listOf(null, "0", "12", "00", "12345").map { car(number = it).displayCarNumber(app) }
        )
    }

    @Test
    fun datesShowAsTheFormatSaysAndMissingOnesAsDashes() {
        // Only the ISO form with dashes is read as a date; the slashed form shows as "--" instead
        // of failing.
        assertEquals("2027/02/15", car(inspexpiry = "2027-02-15").displayInspexpiry(app))
        assertEquals("--", car(inspexpiry = "2027/02/15").displayInspexpiry(app))
        assertEquals("--", car().displayInspexpiry(app))
        assertEquals("--", car().displayLastInspectionStore())
        // Without an inspection on record a missing last change is a dash; with one, a red note.
        assertEquals("--", car().displayLastOilChangeDate(app).toString())
        // With a last inspection on record but no last oil change, the result is a note rather
        // than a dash.
        val note = car(lastInspection = "2026-01-10").displayLastOilChangeDate(app)
        assertEquals(app.getString(R.string.oil_change_last_date_alt_message), note.toString())
        // single() requires exactly one colour span on the note.
        val span = note.getSpans(0, note.length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(app, R.color.custom_card_red_text_F22700), span.foregroundColor)
        // The span covers the whole note, from 0 to its length, and its flags are
        // INCLUSIVE_EXCLUSIVE.
        assertEquals(0 to note.length, note.getSpanStart(span) to note.getSpanEnd(span))
        assertEquals(Spanned.SPAN_INCLUSIVE_EXCLUSIVE, note.getSpanFlags(span))
        // Winter tyres get no note even with an inspection on record: the missing date stays "--".
        assertEquals("--", car(lastInspection = "2026-01-10").displayLastWinterTierChangeDate(app))
    }

    @Test
    fun inspectionWarningShowsWithinNinetyDaysBeforeExpiry() {
        // The warning shows from the expiry day itself up to 90 days before it: an expiry
        // yesterday or 91 days ahead shows nothing.
        assertEquals(
            listOf(false, true, true, true, false),
            listOf(-1L, 0, 1, 90, 91).map { car(inspexpiry = day(it)).isNeedShowInspectionMessage() }
        )
        // A date that does not parse gives false rather than an exception.
        assertEquals(false, car(inspexpiry = "soon").isNeedShowInspectionMessage())
    }

    @Test
    fun seasonMessagesShowWithinTwoMonthsBeforeTheNextChange() {
        // All four checks share one window, from today up to 60 days ahead, both ends included.
        val checks = listOf<(String) -> Boolean>(
            { car(oilChange = it).isNeedShowOilChangeSeasonMessage() },
            { car(summerTireChange = it).isNeedShowSummerTierChangeSeasonMessage() },
            { car(winterTireChange = it).isNeedShowWinterTierChangeSeasonMessage() },
            { car(batteryChange = it).isShowNeedBatteryChangeSeasonMessage() },
        )
        checks.forEach { check ->
            assertEquals(listOf(false, true, true, false), listOf(-1L, 0, 60, 61).map { check(day(it)) })
        }
        // With no scheduled change date the season message is not shown.
        assertEquals(false, car().isNeedShowOilChangeSeasonMessage())
    }

    @Test
    fun recommendationsShowWithinTwoMonthsAfterHalfAYearFromTheInspection() {
        // The change is due 180 days after the last inspection; the note shows for 60 days from then.
        assertEquals(
            listOf(false, true, true, false),
            listOf(-179L, -180, -240, -241).map { car(lastInspection = day(it)).isNeedShowOilChangeRecommendationMessage() }
        )
        // A recorded last oil change removes the recommendation even inside the window.
        assertEquals(false, car(lastInspection = day(-200), lastOilChange = day(-10)).isNeedShowOilChangeRecommendationMessage())
        // A scheduled oil change also removes it.
        assertEquals(false, car(lastInspection = day(-200), oilChange = day(30)).isNeedShowOilChangeRecommendationMessage())
        // For the battery, a scheduled change leaves the recommendation showing; only a last
        // change removes it.
        assertEquals(true, car(lastInspection = day(-200), batteryChange = day(30)).isNeedShowBatteryChangeRecommendationMessage())
        assertEquals(false, car(lastInspection = day(-200), lastBatteryChange = day(-10)).isNeedShowBatteryChangeRecommendationMessage())
    }
}
