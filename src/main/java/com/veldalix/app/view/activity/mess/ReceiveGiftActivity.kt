/*
 * Shows the received gifts as a paged list, with refresh and load-more both delegated to the
 * presenter using the page number from the base class. The presenter's reply comes back through
 * receiveGift, which passes the list to formatList and records the page number the server
 * returned. Tapping a row opens the sender's profile, and tapping the gift image opens the related
 * content.
 */
package com.veldalix.app.view.activity.mess

import android.os.Bundle
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.ReceiveGiftBean
import com.veldalix.app.presenter.mess.ReceiveGiftActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.ReceiveGiftAdapter

/**
 * @Description
 * 收到的礼物
 */
class ReceiveGiftActivity: BaseRefreshActivity<ReceiveGiftActivityPresenter, ReceiveGiftBean.DataBean.ListBean>() {

    private val receiveGiftAdapter by lazy { ReceiveGiftAdapter() }

    override fun initAdapter(): ReceiveGiftAdapter {

        return receiveGiftAdapter
    }

    override fun titleName(): String {
        return resources.getString(R.string.giftsReceived)
    }

    override fun initPresenter(): Class<ReceiveGiftActivityPresenter> {

        return ReceiveGiftActivityPresenter::class.java
    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {

        // The presenter takes pageNumber before refreshType.
        mvpPresenter.receiveGift(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {

        mvpPresenter.receiveGift(pageNumber, refreshType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Empty-state text and picture shown when the list has no items.
        loadLayout.setNoDataView("当前没有收到礼物提示哦", R.drawable.no_gift)
    }

    override fun initData() {
        //列表点击事件
        receiveGiftAdapter.setOnItemClickListener { adapter, view, position ->

            //跳转主页
            IntentUtil.intentUserInfo(this@ReceiveGiftActivity, receiveGiftAdapter.data[position].uId)

        }
        //列表子控件点击事件
        receiveGiftAdapter.setOnItemChildClickListener { adapter, view, position ->

            //跳转内容详情
            if (view.id == R.id.sdvGift) {
                // Only taps on the gift image are acted on; other child views of the row are
                // ignored.
                val item = receiveGiftAdapter.data[position]
                IntentUtil.intentDetail(this@ReceiveGiftActivity, item.getpId(), item.type)
            }

        }
    }

    override fun initEvent() {

    }

    /**
     * 收到的礼物列表
     */
    fun receiveGift(bean: ReceiveGiftBean?, refreshType: Int, isSucceed: Boolean) {
        // formatList gets the list even when the call failed or the bean is null.
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) {
            // The page is updated only on success, falling back to 1 if the response lacks a page
            // number.
            val pageNumber = bean?.data?.pageNumber ?: 1
            setPage(pageNumber)
        }
    }
}
