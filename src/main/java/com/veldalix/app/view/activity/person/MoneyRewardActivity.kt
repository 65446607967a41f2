/*
 * Shows a paged list of invitation bounty rewards in a RewardAdapter built with false. Refresh and
 * load-more both call the presenter's moneyReward with the requested page and refreshType. The
 * response returns through moneyRewardList, which passes the rows to formatList and stores the
 * page only on success. Selecting a row opens the user info screen for that item's id.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.RewardBean
import com.veldalix.app.presenter.person.MoneyRewardActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.RewardAdapter

class MoneyRewardActivity : BaseRefreshActivity<MoneyRewardActivityPresenter, RewardBean.DataBean.ListBean>() {
    private val rewardAdapter by lazy { RewardAdapter(false) }

    override fun initAdapter(): RewardAdapter = rewardAdapter

    override fun initPresenter(): Class<MoneyRewardActivityPresenter> =
        MoneyRewardActivityPresenter::class.java

    override fun titleName(): String = getString(R.string.InviteTheBounty)


    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * Pull-to-refresh and paging both go through the one presenter call, so the base class's
     * pageNumber decides which page is fetched.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.moneyReward(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.moneyReward(pageNumber, refreshType)
    }


    override fun initData() {

    }

    override fun initEvent() {
        // The row is looked up in the adapter's current data by its position.
        rewardAdapter.setOnItemClickListener { adapter, view, position ->
            val item = rewardAdapter.data[position]
            IntentUtil.intentUserInfo(this, item.id)
        }
    }

    fun moneyRewardList(bean: RewardBean?, refreshType: Int, isSucceed: Boolean) {
        // When bean or its data is null the list is null, and formatList is still called with the
        // success flag.
        val list = bean?.data?.list
        formatList(list, refreshType, isSucceed)
        if (isSucceed) {
            // A successful response without a page number resets the page to 1. A failed one does
            // not touch it.
            setPage(bean?.data?.pageNumber ?: 1)
        }
    }
}
