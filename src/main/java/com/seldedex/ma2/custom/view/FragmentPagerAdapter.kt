/*
 * Fills a ViewPager2 with fragments built from factory lambdas, hosted by an activity or a
 * fragment. There is one page for each factory.
 */
package com.seldedex.ma2.custom.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Fragmentのviewpager対応
 */
class FragmentPagerAdapter : FragmentStateAdapter {
    private val items: Array<out () -> Fragment>

    constructor(activity: FragmentActivity, vararg items: () -> Fragment) : super(activity) {
        this.items = items
    }

    constructor(fragment: Fragment, vararg items: () -> Fragment) : super(fragment) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        // Calls the factory anew, so each request for this page gets a fresh fragment.
        return items[position]()
    }
}
