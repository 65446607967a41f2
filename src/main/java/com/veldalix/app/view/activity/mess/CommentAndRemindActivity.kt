/*
 * Shows two message fragments as swipeable pages under a tab strip, with its own back button in
 * place of the base toolbar.
 */
package com.veldalix.app.view.activity.mess

import android.os.Bundle
import android.support.v4.app.Fragment

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.veldalix.app.R
import com.veldalix.app.view.fragment.message.CommentFragment
import com.veldalix.app.view.fragment.message.RemindFragment
import kotlinx.android.synthetic.main.activity_comment_remind.*

class CommentAndRemindActivity : BaseActivity() {
    // Titles pair with fragmentList by index, so the two collections must keep the same order and
    // the same length.
    private val titles by lazy { arrayOf("评论", "@我") }
    private val fragmentList by lazy {
        arrayListOf<Fragment>(
            CommentFragment.getInstance(),
            RemindFragment.getInstance()
        )
    }

    override fun initData() {

    }

    override fun initLayoutRes(): Int {
        return R.layout.activity_comment_remind
    }

    override fun isToolbar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The pager gets its adapter first, and then the tab strip is bound to that pager with the
        // titles.
        viewPager.adapter = FragmentPagerAdapter(supportFragmentManager, fragmentList)
        tabLayout.setViewPager(viewPager, titles)
    }

    override fun initEvent() {
        ivBack.setOnClickListener { finish() }
    }

}
