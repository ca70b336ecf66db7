/*
 * Drives FultonBadgeManager through subclasses whose fetch reports a count, against a
 * BottomNavigationView with a single tab. update() idles the main looper after updateBadge, so any
 * posted UI work has run before the asserts. The has-new flag and the last-shown day are read back
 * through hasNew and getLastDateShow and persist in EncryptedSharedPreferencesUtil. For that
 * reason setUp installs the keystore provider, sets up FultonSetting and removes the stored values
 * for both keys used here.
 */
package com.seldedex.fulton.badge

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.fulton.fultonutil.EncryptedSharedPreferencesUtil
import com.seldedex.fulton.fultonutil.TestAndroidKeyStore
import com.seldedex.fulton.setting.FultonSetting
import com.seldedex.fultontest.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A caller's manager: counts the news published after the day the tab was last opened. */
class NewsBadgeManager(var newsDays: List<String>) : FultonBadgeManager("news") {
    override fun fetch(dateTimeString: String?, listener: BadgeManagerListener) {
        // Compares day texts as strings. With no stored day, every non-empty day is greater than
        // the empty string and counts. Once today is stored, a long-past day sorts below it and a
        // far-future day above it.
        listener.onComplete(newsDays.count { it > dateTimeString.orEmpty() })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FultonBadgeManagerTest {

    private val newsTab = 1
    private lateinit var app: Application
    private lateinit var nav: BottomNavigationView

    @Before
    fun setUp() {
        // Installs the in-memory keystore provider that the encrypted preferences ask for.
        TestAndroidKeyStore.install()
        app = RuntimeEnvironment.getApplication()
        FultonSetting.setup(app)
        listOf("news", "KeyHasNewContentsnews", "coupon", "KeyHasNewContentscoupon")
            .forEach(EncryptedSharedPreferencesUtil::remove)
        // BottomNavigationView needs a Material Components theme to inflate, which the bare
        // Application context does not carry.
        nav = BottomNavigationView(
            ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light)
        )
        nav.menu.add(0, newsTab, 0, "News")
    }

    @After
    fun tearDown() {
        // Koin holds one global context at a time, so it is stopped after each test.
        stopKoin()
    }

    private fun update(manager: FultonBadgeManager, view: BottomNavigationView? = nav, id: Int? = newsTab) {
        manager.updateBadge(view, id)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheNewCountUntilTheTabIsOpenedThenCountsFromThatDay() {
        // Today's day text, used both to clear the badge and to check what removeBadge stored.
        val today = DateTimeUtil.getDayNow()!!
        // One day long past and one far in the future: with no stored day both count (2), and
        // after today is stored only the future one does (1).
        val manager = NewsBadgeManager(listOf("2000-01-01", "2999-01-01"))

        update(manager)
        val badge = nav.getBadge(newsTab)!!
        assertTrue(manager.hasNew())
        assertTrue(badge.isVisible)
        // Both days count on the first fetch, since no last-shown day is stored yet.
        assertEquals(2, badge.number)
        assertEquals(ContextCompat.getColor(app, R.color.fulton_badge_background_color), badge.backgroundColor)
        assertEquals(ContextCompat.getColor(app, R.color.fulton_badge_text_color), badge.badgeTextColor)

        manager.removeBadge(nav, newsTab, today)
        assertFalse(badge.isVisible)
        assertFalse(manager.hasNew())
        assertEquals(today, manager.getLastDateShow())

        update(manager)
        assertTrue(badge.isVisible)
        // Counting now starts from today, so only the far-future day remains: 1.
        assertEquals(1, badge.number)
    }

    @Test
    fun noNewsRemovesTheBadgeWithTodaysDate() {
        val manager = NewsBadgeManager(listOf("2999-01-01"))
        update(manager)

        // An empty list makes fetch report 0.
        manager.newsDays = emptyList()
        update(manager)

        // A zero count hides the badge, clears the flag and stores today as the last-shown day.
        assertFalse(nav.getBadge(newsTab)!!.isVisible)
        assertFalse(manager.hasNew())
        assertEquals(DateTimeUtil.getDayNow(), manager.getLastDateShow())
    }

    @Test
    fun noNewsWithoutAViewClearsTheFlagWithTodaysDate() {
        val manager = NewsBadgeManager(listOf("2999-01-01"))
        // With both view and item id null, the manager still fetches and stores the flag, but
        // there is no badge to touch.
        update(manager, null, null)

        manager.newsDays = emptyList()
        update(manager, null, null)

        assertFalse(manager.hasNew())
        assertEquals(DateTimeUtil.getDayNow(), manager.getLastDateShow())
    }

    @Test
    fun flagRules() {
        val manager = NewsBadgeManager(listOf("2999-01-01"))
        // Without a view the flag is still stored, for a later showTabBadge.
        update(manager, null, null)
        assertTrue(manager.hasNew())
        assertNull(nav.getBadge(newsTab))
        // showTabBadge gets only a Boolean, so the number 1 comes from the count stored with the
        // flag by the earlier fetch.
        manager.showTabBadge(nav, newsTab, manager.hasNew())
        assertEquals(1, nav.getBadge(newsTab)!!.number)

        // Each key has its own flag.
        assertFalse(FixedCountManager("coupon").hasNew())

        // A null count leaves flag and badge alone; a null date keeps the stored one.
        manager.removeBadge(nav, newsTab, "2026-01-01")
        // Sets the flag again with a count of 3, so the null-count fetch below has something to
        // leave alone.
        manager.setHasNew(true, 3)
        // A separate manager with the same key shares the stored flag, so the effect of its null
        // count shows in manager.hasNew().
        update(FixedCountManager("news", count = null))
        assertTrue(manager.hasNew())
        manager.removeBadge(nav, newsTab, null)
        // The null day passed to removeBadge keeps the day stored by the earlier removeBadge call.
        assertEquals("2026-01-01", manager.getLastDateShow())
    }

    /**
     * Reports a fixed count, 0 by default; count = null exercises the path where fetch gives no
     * number.
     */
    private class FixedCountManager(key: String, private val count: Int? = 0) : FultonBadgeManager(key) {
        override fun fetch(dateTimeString: String?, listener: BadgeManagerListener) = listener.onComplete(count)
    }
}
