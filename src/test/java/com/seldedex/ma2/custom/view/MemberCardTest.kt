/*
 * Checks how TopViewModel turns a member into DispMemberInfo and how the membership-card layout
 * binds it. setUp starts the backend with the members JSON, moving the first member's date to a
 * year from today, so the date is always in the future whenever the test runs. The first test goes
 * through login, reloadMemberInfo and the floating-card state. The second writes MemberInfo
 * straight into preferences and calls updateState to walk through card types and dates. card
 * inflates the binding with the app theme and executes pending bindings, so its views show the
 * data at once.
 */
package com.seldedex.ma2.custom.view

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.seldedex.ma2.R
import com.seldedex.ma2.app.AppTestRunner
import com.seldedex.ma2.app.loginMember
import com.seldedex.ma2.app.startBackend
import com.seldedex.ma2.app.waitFor
import com.seldedex.ma2.backend.BackendServer
import com.seldedex.ma2.custom.util.MemberInfo
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.databinding.CustomMembershipCardBinding
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MemberCardTest {

    private val app = RuntimeEnvironment.getApplication()
    private var backend: BackendServer? = null
    /**
     * The tests compute every date from today and format it with display, as the screen does, so
     * the expectations stay valid on any run date.
     */
    private val today = LocalDate.now()
    /**
     * For example, March 5 2026 formats as 2026年03月05日.
     */
    private val display = DateTimeFormatter.ofPattern("yyyy年MM月dd日")

    @Before
    fun setUp() {
        // The shipped data, with the first member's oliro date a year from now.
        val data = BackendServer::class.java.getResource("/backend/members.json")!!.readText()
            .replace("2027-06-30", today.plusYears(1).toString())
        // The server reads the edited JSON instead of the file as shipped.
        backend = startBackend(data)
    }

    @After
    fun tearDown() {
        backend?.stop()
        stopKoin()
    }

    private fun card(info: TopViewModel.DispMemberInfo?): CustomMembershipCardBinding =
        CustomMembershipCardBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, app.applicationInfo.theme))).apply {
            setDisplayMemberInfo(info)
            // Without this, the bindings would wait for the next frame and the views would still
            // show their defaults.
            executePendingBindings()
        }

    private fun CustomMembershipCardBinding.imageId() =
        shadowOf(root.findViewById<ImageView>(R.id.cardImageView).drawable).createdFromResId

    private fun CustomMembershipCardBinding.text(id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun theFloatingCardShowsTheMember() {
        loginMember()
        val viewModel = TopViewModel.Factory(app).create(TopViewModel::class.java)
        viewModel.reloadMemberInfo()
        // Waits for both the member info and the hidden indicator, so the reload has fully
        // finished before the floating state is derived.
        waitFor { viewModel.dispMemberInfo.value != null && viewModel.iShownIndicator.value == false }
        viewModel.updateFloatingMemberCardInfoState()
        waitFor { viewModel.floatingMemberCardInfoState.value != null }

        val card = card(viewModel.floatingMemberCardInfoState.value)
        assertEquals(R.drawable.member_card_a, card.imageId())
        assertEquals("2900000000011", card.text(R.id.barcodeNumberTextView))
        val barcode = card.root.findViewById<ImageView>(R.id.barcodeImageView).drawable
        // The barcode drawable is 222 by 40.
        assertEquals(222, barcode.intrinsicWidth)
        assertEquals(40, barcode.intrinsicHeight)
        assertEquals("12,345", card.text(R.id.pointTextView))
        // The lost-point line names December 31 of the current year; in 2026 it reads 2026年12月31日
        // with 300 points.
        val yearEnd = today.withMonth(12).withDayOfMonth(31).format(display)
        assertEquals(app.getString(R.string.top_member_card_lost_point, yearEnd, "300"), card.text(R.id.textView3))

        // Closing it empties the state again.
        viewModel.resetFloatingMemberCardInfoState()
        waitFor { viewModel.floatingMemberCardInfoState.value == null }
        // A null member hides the whole card.
        assertEquals(android.view.View.GONE, card(null).root.visibility)
    }

    @Test
    fun theCardFollowsTheCardTypeAndTheOliroDate() {
        val preferences = PreferencesManager(app)
        val viewModel = TopViewModel.Factory(app).create(TopViewModel::class.java)
        // Stores a member with the given card type, date and points, lets updateState recompute,
        // and returns what the screen would show.
        fun show(type: String, oliro: LocalDate?, points: Int? = 1234567): TopViewModel.DispMemberInfo {
            // Second is the card type, third the points, and ninth the date as ISO text, as the
            // show parameters are passed through.
            preferences.setMemberInfo(MemberInfo("1234", type, points, null, "0", null, "北店", "kita", oliro?.toString(), "1"))
            viewModel.updateState()
            shadowOf(Looper.getMainLooper()).idle()
            return viewModel.dispMemberInfo.value!!
        }
        // A credit card keeps its image and hides the date, valid or not.
        show("03", today.plusYears(1)).let {
            assertEquals(R.drawable.credit_card, it.memberCardImageResourceId)
            // Type 03 keeps the credit-card image with white text and hides the date, even though
            // this one lies a year ahead.
            assertNull(it.oliroDate)
            assertTrue(it.cardTextColorWhite)
            // Points are grouped by thousands.
            assertEquals("1,234,567", it.point)
        }
        // The oliro day itself still counts.
        show("04", today).let {
            assertEquals(R.drawable.member_card_a, it.memberCardImageResourceId)
            assertEquals(today.format(display), it.oliroDate)
            assertFalse(it.isExpiredOliroDate)
            assertFalse(it.cardTextColorWhite)
        }
        // One day past: the date is shown but flagged expired, the image switches to member_card_b
        // with white text, and no points display as "0".
        show("05", today.minusDays(1), points = null).let {
            assertEquals(R.drawable.member_card_b, it.memberCardImageResourceId)
            assertEquals(today.minusDays(1).format(display), it.oliroDate)
            assertTrue(it.isExpiredOliroDate)
            assertTrue(it.cardTextColorWhite)
            assertEquals("0", it.point)
        }
        // Dates more than five years back, and none at all, are not shown.
        show("06", today.minusYears(6)).let {
            assertEquals(R.drawable.member_card_b, it.memberCardImageResourceId)
            assertNull(it.oliroDate)
        }
        show("04", null).let {
            assertEquals(R.drawable.member_card_b, it.memberCardImageResourceId)
            assertNull(it.oliroDate)
            // With no date at all, hasBatkanri is false as well.
            assertFalse(it.hasBatkanri)
        }
        // A date three days ahead gives member_card_a and a visible annotation view.
        val card = card(show("04", today.plusDays(3)))
        assertEquals(R.drawable.member_card_a, card.imageId())
        assertEquals(android.view.View.VISIBLE, card.root.findViewById<android.view.View>(R.id.annotationView).visibility)
    }
}
