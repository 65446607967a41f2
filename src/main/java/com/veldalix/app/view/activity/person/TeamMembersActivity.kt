/*
 * Shows the team member list one page at a time and lets the user follow members or open their
 * profiles. Refresh and load-more both send the page number and refresh type to the presenter,
 * which answers through teamMembersList. A follow tap goes to the presenter with the member's uId,
 * and followSucceed then writes the new follow state into the adapter's rows.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.TeamMembersBean
import com.veldalix.app.presenter.person.TeamMembersActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.TeamMembersAdapter

/**
 * 团队成员
 */
class TeamMembersActivity:BaseRefreshActivity<TeamMembersActivityPresenter,TeamMembersBean.DataBean.ListBean>(),TeamMembersAdapter.OnAttentionClickListener{


    override fun titleName() = getString(R.string.TeamMembers)

    override fun initAdapter() = teamMembersAdapter

    /**
     * Lazy, so initAdapter, the listeners and followSucceed all share this one adapter instance.
     */
    private val teamMembersAdapter by lazy { TeamMembersAdapter() }

    override fun initPresenter() = TeamMembersActivityPresenter::class.java

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.teamMembers(pageNumber,refreshType)
    }

    /**
     * Identical to onXRefresh; only the pageNumber and refreshType passed in tell the two requests
     * apart.
     */
    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.teamMembers(pageNumber,refreshType)
    }


    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

    override fun initEvent() {
        teamMembersAdapter.setOnAttentionClickListener(this)
        //跳到他人的用户详情
        teamMembersAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                IntentUtil.intentUserInfo(this@TeamMembersActivity, teamMembersAdapter.data[position].uId)
            }
        })
    }

    /**
     * A null bean or null data gives a null list, which is still handed to formatList. The page is
     * set only on success, and falls back to 1 when the response has no pageNumber.
     */
    fun teamMembersList(bean:TeamMembersBean?,refreshType: Int, isSucceed: Boolean){
        val list = bean?.data?.list
        formatList(list, refreshType, isSucceed)
        if (isSucceed){
            setPage(bean?.data?.pageNumber?:1)
        }
    }

    override fun onAttentionClick(bean:TeamMembersBean.DataBean.ListBean) = mvpPresenter.follow(bean.uId)

    /**
     * Every row whose uId equals id gets bean.data as its follow state. Positions are not tracked,
     * so the whole list is redrawn afterwards.
     */
    fun followSucceed(bean:FollowBean,id:Int) {
        teamMembersAdapter.data.forEach {
            if (it.uId == id){
                it.is_follow = bean.data
            }
        }
        teamMembersAdapter.notifyDataSetChanged()
    }


}
