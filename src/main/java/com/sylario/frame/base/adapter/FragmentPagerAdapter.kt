package com.sylario.frame.base.adapter

/**
 * The name callers use for [MainFragmentAdapter]: a fixed fragment list with empty page titles.
 */
typealias FragmentPagerAdapter = MainFragmentAdapter
