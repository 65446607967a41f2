/*
 * Shows user search results in a refreshable list that never loads on its own, so a key must be
 * set through setSearchKey first. Refresh and load-more requests go to the hosting
 * SearchActivity's presenter, whose results come back through searchUser. Follow taps go to this
 * fragment's own presenter and return through followSucceed, which updates the matching rows.
 */
package com.veldalix.app.view.fragment.home

import com.sylario.frame.base.fragment.BaseRefreshFragment
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.presenter.home.SearchUserFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.activity.home.SearchActivity
import com.veldalix.app.view.adapter.SearchUserAdapter

class SearchUserFragment : BaseRefreshFragment<SearchUserFragmentPresenter, SearchUserBean.DataBean.ListBean>(), SearchUserAdapter.OnAttentionClickListener {
    companion object {
        fun getInstance(): SearchUserFragment = SearchUserFragment()
    }

    private val searchUserAdapter: SearchUserAdapter by lazy { SearchUserAdapter() }

    private var isLoaded = false

    override fun initPresenter(): Class<SearchUserFragmentPresenter> = SearchUserFragmentPresenter::class.java

    override fun initAdapter(): SearchUserAdapter = searchUserAdapter

    override fun isAutoLoading(): Boolean = false

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        // With no search key, a refresh sends no request.
        if (content.isBlank()) {
            return
        }
        (activity as? SearchActivity)?.mvpPresenter?.searchUser(content, pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        (activity as? SearchActivity)?.mvpPresenter?.searchUser(content, pageNumber, refreshType)
    }

    private var content: String = ""

    fun setSearchKey(key: String) {
        this.content = key
    }

    override fun initEvent() {
        searchUserAdapter.run {
            setOnAttentionClickListener(this@SearchUserFragment)
            setOnItemClickListener { _, _, position ->
                IntentUtil.intentUserInfo(activity, searchUserAdapter.data[position].id)
            }
        }
    }

    override fun initData() {
    }

    override fun initView() {
    }

    fun searchUser(bean: SearchUserBean?, refreshType: Int, isSucceed: Boolean) {
        // A missing bean or data passes a null list to formatList.
        formatList(bean?.data?.list, refreshType, isSucceed)

        if (isSucceed) {
            // The page is updated only on success, falling back to 1 when the response has no page
            // number.
            setPage(bean?.data?.pageNumber ?: 1)
        }
    }

    override fun onAttentionClick(bean: SearchUserBean.DataBean.ListBean) {
        mvpPresenter.follow(bean.id)
    }

    fun followSucceed(bean: FollowBean, id: Int) {
        // Every row with the followed id takes the new follow flag, and then the whole list is
        // redrawn.
        searchUserAdapter.data.filter { it.id == id }.forEach { it.is_follow = bean.data }
        searchUserAdapter.notifyDataSetChanged()
    }
}
