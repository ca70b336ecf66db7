/*
 * Launches the app as the launcher would, and checks that it reaches MainActivity with five tabs,
 * the first checked. It also checks for a resumed TopFragment whose coupon row, contents row and
 * top banners have loaded. Robolectric does not start the activity SplashActivity asks for but
 * records its intent, so the test builds MainActivity itself from that intent. waitFor runs the
 * main looper until the background loads land, for 20 seconds at most.
 */
package com.seldedex.ma2.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.R
import com.seldedex.ma2.view.TopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launcherLeadsToTheHomeTabShowingTopFragment() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        // Lets the splash screen's posted work run so it can ask for MainActivity.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.home_navigation).menu
        assertEquals(listOf("ホーム", "クーポン", "会員証", "マイカー", "お知らせ"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(tabs.getItem(0).isChecked)
        val host = main.supportFragmentManager.findFragmentById(R.id.home_main_content_view) as NavHostFragment
        val top = host.childFragmentManager.fragments.single() as TopFragment
        val view = top.requireView()
        // Each content row holds its own RecyclerView under the shared id recyclerView; a missing
        // adapter counts as 0 items.
        fun rowItems(row: Int) = view.findViewById<View>(row).findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0
        val banners = view.findViewById<ViewGroup>(R.id.container_banner_top)
        // The loads finish on other threads, so without this wait the asserts below would race
        // them.
        waitFor { rowItems(R.id.coupon_contents) > 0 && rowItems(R.id.contents_content) > 0 && banners.childCount > 0 }

        assertTrue(top.isResumed)
        // With no member logged in, the logged-out view is shown.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.un_logged_in_view).visibility)
        assertTrue(rowItems(R.id.coupon_contents) > 0)
        assertTrue(rowItems(R.id.contents_content) > 0)
        assertTrue(banners.childCount > 0)
    }
}
