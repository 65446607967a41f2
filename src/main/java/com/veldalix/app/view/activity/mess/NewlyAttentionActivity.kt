/*
 * Pages through new followers and lets the user follow one back from a row. Refresh and load-more
 * share the same presenter call. The activity serves as the adapter's listener: a follow tap sends
 * a follow request with the row's id, and followSucceed then writes the returned state into the
 * list. A user tap opens that user's profile.
 */
package com.veldalix.app.view.activity.mess

import android.os.Bundle

import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.presenter.mess.NewlyAttentionActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.NewlyAttentionAdapter

class NewlyAttentionActivity : BaseRefreshActivity<NewlyAttentionActivityPresenter, MyFonsBean.DataBean.ListBean>() ,NewlyAttentionAdapter.OnAttentionClickListener{
    private val newlyAttentionAdapter by lazy { NewlyAttentionAdapter() }
    override fun initAdapter(): NewlyAttentionAdapter {
        return newlyAttentionAdapter
    }

    override fun titleName(): String {
        return resources.getString(R.string.newlyAttention)
    }

    override fun initPresenter(): Class<NewlyAttentionActivityPresenter> {
        return NewlyAttentionActivityPresenter::class.java
    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.newlyAttention(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.newlyAttention(pageNumber, refreshType)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout.setNoDataView("当前还没有新增的粉丝哦", R.drawable.no_message)
    }

    override fun initEvent() {
        newlyAttentionAdapter.setOnAttentionClickListener(this)
    }

    /**
     * As in the other paged lists, a successful response with pageNumber 2 calls setPage(2), while
     * missing data falls back to setPage(1). A failure leaves the page unchanged.
     */
    fun newlyAttention(bean: MyFonsBean?, refreshType: Int, isSucceed: Boolean) {
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) setPage(bean?.data?.pageNumber?:1)
    }

    override fun onAttentionClick(bean: MyFonsBean.DataBean.ListBean) {
        mvpPresenter.follow(bean.id)
    }

    /**
     * Every row whose id equals the id passed in gets bean.data as its is_follow, so duplicate
     * rows stay in step. The whole list is then redrawn, because no row position is tracked.
     */
    fun followSucceed(bean: FollowBean, id: Int) {
        newlyAttentionAdapter.data.filter {
            it.id == id
        }.forEach { it.is_follow = bean.data }
        newlyAttentionAdapter.notifyDataSetChanged()
    }

    override fun onUserClick(userId: Int) {
        IntentUtil.intentUserInfo(this, userId)
    }

}
