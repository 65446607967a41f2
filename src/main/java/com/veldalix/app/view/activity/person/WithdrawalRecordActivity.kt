/*
 * Shows a paged list of withdrawal records and opens a detail screen for a tapped record. The
 * record type read from the launching intent goes with every page request. The presenter replies
 * through withdrawalRecord, which hands the list to formatList and keeps the page number from the
 * reply. Refresh and load-more send the same request and differ only in the refreshType and
 * pageNumber that the base class supplies.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.WithdrawalRecordBean
import com.veldalix.app.presenter.person.WithdrawalRecordActivityPresenter
import com.veldalix.app.view.adapter.WithdrawalRecordAdapter

class WithdrawalRecordActivity :
        BaseRefreshActivity<WithdrawalRecordActivityPresenter, WithdrawalRecordBean.DataBean.ListBean>() {
    /**
     * Reads the "type" entry of the serializable map extra stored under "map". On first access the
     * cast and !! throw if that extra or key is missing.
     */
    private val type by lazy { (intent.getSerializableExtra("map") as Map<*, Int>)["type"]!! }
    private val withdrawalRecordAdapter by lazy {
        WithdrawalRecordAdapter()
    }

    override fun initAdapter() = withdrawalRecordAdapter

    override fun initPresenter() = WithdrawalRecordActivityPresenter::class.java

    override fun titleName() = getString(R.string.WithdrawalRecord)

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.withdrawalRecord(type, pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.withdrawalRecord(type, pageNumber, refreshType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout.setNoDataView("你还没有提现记录哦")
    }

    override fun initData() {
    }

    override fun initEvent() {
        withdrawalRecordAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = withdrawalRecordAdapter.data[position]
            startIntentMap(
                    ShowDetailsActivity::class.java,
                    mapOf("id" to bean.id)
            )
        }
    }

    /**
     * The presenter calls this. After a failure the stored page is left as it was, and a
     * successful reply with no pageNumber sets the page to 1.
     */
    fun withdrawalRecord(bean: WithdrawalRecordBean?, refreshType: Int, isSucceed: Boolean) {
        val list = bean?.data?.list
        formatList(list, refreshType, isSucceed)
        if (isSucceed) {
            val pageNumber = bean?.data?.pageNumber ?: 1
            setPage(pageNumber)
        }
    }
}
