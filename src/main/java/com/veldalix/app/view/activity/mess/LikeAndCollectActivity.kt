/*
 * Pages through likes and collections. Refresh and load-more both ask the presenter with the
 * current page number and refresh type. Tapping a row's avatar opens that user's profile, and
 * tapping the row opens the published item's detail by pId and type_of_publish. likeAndCollect
 * hands the result to formatList and, on success, stores the page number from the response through
 * setPage.
 */
package com.veldalix.app.view.activity.mess

import android.os.Bundle

import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.LikeAndCollectBean
import com.veldalix.app.presenter.mess.LikeAndCollectActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.adapter.LikeAndCollectAdapter

class LikeAndCollectActivity : BaseRefreshActivity<LikeAndCollectActivityPresenter, LikeAndCollectBean.DataBean.ListBean>() {
    private val likeAndCollectAdapter by lazy { LikeAndCollectAdapter() }
    override fun initAdapter(): LikeAndCollectAdapter {
        return likeAndCollectAdapter
    }

    override fun titleName(): String {
        return resources.getString(R.string.likeAndCollect)
    }

    override fun initPresenter(): Class<LikeAndCollectActivityPresenter> {
        return LikeAndCollectActivityPresenter::class.java
    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.likeAndCollect(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.likeAndCollect(pageNumber, refreshType)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        // Child clicks are told apart by view id, and only sdvIcon acts. It takes the row at
        // position i from the adapter data.
        likeAndCollectAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.sdvIcon -> {
                    IntentUtil.intentUserInfo(this@LikeAndCollectActivity,likeAndCollectAdapter.data[i].uId )
                }
            }
        }
        likeAndCollectAdapter.setOnItemClickListener { adapter, view, i ->
            IntentUtil.intentDetail(this@LikeAndCollectActivity, likeAndCollectAdapter.data[i].pId, likeAndCollectAdapter.data[i].type_of_publish)
        }
    }

    /**
     * On failure the page is left alone. On success a response with pageNumber 3 calls setPage(3),
     * while a missing data or pageNumber calls setPage(1).
     */
    fun likeAndCollect(bean: LikeAndCollectBean?, refreshType: Int, isSucceed: Boolean) {
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) setPage(bean?.data?.pageNumber?:1)
    }

}
