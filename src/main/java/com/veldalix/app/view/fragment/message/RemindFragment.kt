/*
 * Shows where the user was mentioned, in a paged, pull-to-refresh list. Refresh and load-more both
 * request a page from the presenter, and remindList feeds the response back into the list and the
 * page counter. A tap opens the related item, and a tap on the avatar opens that user's profile.
 */
package com.veldalix.app.view.fragment.message

import com.sylario.frame.base.fragment.BaseRefreshFragment
import com.veldalix.app.R
import com.veldalix.app.entity.RemindListBean
import com.veldalix.app.presenter.mess.RemindFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.RemindAdapter

class RemindFragment : BaseRefreshFragment<RemindFragmentPresenter, RemindListBean.DataBean.ListBean>() {

    companion object {
        fun getInstance() = RemindFragment()
    }

    private val remindAdapter by lazy { RemindAdapter() }

    override fun initAdapter(): RemindAdapter = remindAdapter

    override fun initPresenter(): Class<RemindFragmentPresenter> = RemindFragmentPresenter::class.java

    override fun initData() {

    }

    /**
     * Refresh and load-more differ only in the refreshType and pageNumber that the base class
     * passes in.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.remindList(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.remindList(pageNumber, refreshType)
    }

    override fun initView() {
        loadLayout.setNoDataView("当前还没有人@我哦", R.drawable.no_message)
    }

    override fun initEvent() {

        remindAdapter.setOnItemClickListener { adapter, view, position ->
            IntentUtil.intentDetail(activity, remindAdapter.data[position].pId, remindAdapter.data[position].type_of_publish)
        }

        remindAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.sdvIcon -> IntentUtil.intentUserInfo(activity, remindAdapter.data[position].uId)
            }
        }
    }

    /**
     * On failure the page is left as it was; on success a null bean or pageNumber falls back to
     * page 1.
     */
    fun remindList(bean: RemindListBean?, refreshType: Int, isSucceed: Boolean) {
        val list = bean?.data?.list
        formatList(list, refreshType, isSucceed)
        if (isSucceed) {
            val pageNumber = bean?.data?.pageNumber ?: 1
            setPage(pageNumber)
        }
    }
}
