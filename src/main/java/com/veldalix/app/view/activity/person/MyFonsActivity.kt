/*
 * Shows a paged list of the followers of the user whose id arrives in the "map" extra. The title
 * depends on whether that user is the logged-in one. Refresh and load-more both call the
 * presenter's fonsList with the page number and refresh type, and the presenter passes results
 * back to this activity's fonsList. Tapping a row opens that user's profile, and a follow tap goes
 * to the presenter, whose success is applied through followSucceed.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.presenter.person.MyFonsActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.adapter.MyFonsAdapter

class MyFonsActivity : BaseRefreshActivity<MyFonsActivityPresenter, MyFonsBean.DataBean.ListBean>(), MyFonsAdapter.OnAttentionClickListener {

    /**
     * Throws if the "map" extra is missing or its "uId" entry is not an Int.
     */
    private val uId: Int by lazy { (intent.getSerializableExtra("map") as Map<*, *>)["uId"] as Int }

    private val myFonsAdapter by lazy { MyFonsAdapter() }

    override fun initAdapter(): MyFonsAdapter = myFonsAdapter

    override fun initPresenter(): Class<MyFonsActivityPresenter> = MyFonsActivityPresenter::class.java

    override fun titleName(): String = getString(
            if (UserUtil.userId() != uId) R.string.ta_fans
            else R.string.me_fans)

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.fonsList(pageNumber, refreshType, uId)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.fonsList(pageNumber, refreshType, uId)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout.setNoDataView("你还没有粉丝哦，多发发动态吧")
    }

    override fun initEvent() {
        myFonsAdapter.onAttentionClickListener = this
        myFonsAdapter.setOnItemClickListener { _, _, i ->
            IntentUtil.intentUserInfo(this, myFonsAdapter.data[i].id)
        }
    }

    fun fonsList(bean: MyFonsBean?, refreshType: Int, isSucceed: Boolean) {
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) {
            // Falls back to page 1 when the response has no pageNumber, and the page is updated
            // only when the load succeeded.
            setPage(bean?.data?.pageNumber ?: 1)
        }
    }

    override fun onAttentionClick(bean: MyFonsBean.DataBean.ListBean) {
        mvpPresenter.follow(bean.id)
    }

    fun followSucceed(bean: FollowBean, id: Int) {
        // Applies the returned follow state to each loaded row with the given id, then redraws the
        // whole list.
        myFonsAdapter.data.filter {
            it.id == id

        }.map {
            it.is_follow = bean.data
        }
        myFonsAdapter.notifyDataSetChanged()
    }
}
