/*
 * Pager adapter that serves a fixed list of fragments by index and gives every page an empty
 * title.
 */
package com.sylario.frame.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MainFragmentAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        // A position outside `0 until mFragments.size` throws `IndexOutOfBoundsException`.
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }
}
