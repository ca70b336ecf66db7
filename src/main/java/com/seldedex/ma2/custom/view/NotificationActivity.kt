/*
 * Shows a notification screen with two tabbed pages of notification lists. onCreate inflates the
 * layout and wires the pager, tabs and toolbar in onViewCreated, then records the current time as
 * the push box checked date. TabLayoutMediator calls back into onConfigureTab for each tab title,
 * and the toolbar's navigation click comes back through onClick to trigger back navigation. A
 * fragment lifecycle callback hides the toolbars inside NautilusNotificationListViewFragment
 * pages.
 */
package com.seldedex.ma2.custom.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.seldedex.ma2.R
import com.seldedex.ma2.custom.util.PreferencesManager
import com.seldedex.ma2.custom.util.hideKeyboardOnTapOutside
import com.seldedex.ma2.notification_ui.view.NautilusNotificationListViewFragment
import java.util.Date

class NotificationActivity : AppCompatActivity(), View.OnClickListener, TabLayoutMediator.TabConfigurationStrategy {

    companion object {
        fun createIntent(context: Context) = Intent(context, NotificationActivity::class.java)
    }

    /**
     * Registered recursively, so it also sees nested fragments. It acts only on
     * NautilusNotificationListViewFragment and hides only Toolbars that are direct children of the
     * fragment's root view; deeper toolbars stay as they are, and a root that is not a ViewGroup
     * is skipped.
     */
    private object FragmentConfiguration : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(manager: FragmentManager, fragment: Fragment, view: View, savedInstanceState: Bundle?) {
            if (fragment !is NautilusNotificationListViewFragment) {
                return
            }
            val group = view as? ViewGroup ?: return
            group.children
                .filterIsInstance<Toolbar>()
                .forEach { it.isVisible = false }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // android.R.id.content holds the inflated layout, so this call must follow setContentView
        // or the lookups in onViewCreated find nothing.
        onViewCreated(findViewById(android.R.id.content))
        // Runs on every creation, including recreation after a configuration change.
        PreferencesManager(applicationContext).setPushBoxCheckedDate(Date())
    }

    private fun onViewCreated(root: View) {
        supportFragmentManager.registerFragmentLifecycleCallbacks(NotificationActivity.FragmentConfiguration, true)
        val pager = root.findViewById<ViewPager2>(R.id.notification_pager)
            .also {
                // onConfigureTab picks tab titles by position, so reordering these factories means
                // reordering those titles too.
                it.adapter = FragmentPagerAdapter(
                    this,
                    NotificationSfmcFragment::newInstance,
                    NautilusNotificationListViewFragment::newInstance
                )
            }
        root.findViewById<TabLayout>(R.id.notification_tabs).also {
            // attach() requires the pager to already have an adapter, which the block above sets;
            // it then calls onConfigureTab once per page.
            TabLayoutMediator(it, pager, this@NotificationActivity).attach()
        }
        root.findViewById<MaterialToolbar>(R.id.notification_toolbar).also {
            it.setNavigationOnClickListener(this)
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Any position other than 0 or 1 leaves the tab without text.
        when (position) {
            0 -> {
                tab.text = getString(R.string.notification_tabs_smfc)
            }
            1 -> {
                tab.text = getString(R.string.notification_tabs_ma2)
            }
        }
    }

    override fun onClick(v: View) {
        // Going through the dispatcher lets registered back callbacks handle the press before the
        // default behaviour.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch passes through here first; the event is still dispatched normally
        // afterwards.
        hideKeyboardOnTapOutside(ev)
        return super.dispatchTouchEvent(ev)
    }
}
