/*
 * A base fragment that runs a paged list. It shows a swipe-refresh layout, a RecyclerView with a
 * load-more adapter, a state layout for loading, empty and error pages, and an optional fixed
 * header. initRefresh wires the state-page retry, the pull-to-refresh gesture and the load-more
 * trigger to the abstract onXRefresh and onXLoadMore hooks, passing a refresh type and a page
 * number. The subclass fetches the data and hands the result back through formatList, which sets
 * the state page, the adapter data and the end-of-list flag. While one kind of request runs, the
 * other is switched off, and formatList switches it back on.
 */
package com.sylario.frame.base.fragment

import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.R
import com.sylario.frame.base.constant.ComConstant.RecycleType
import com.sylario.frame.base.constant.ComConstant.State
import com.sylario.frame.base.port.IMvpPresenter
import com.sylario.frame.util.CollectionUtil
import com.sylario.frame.widget.loadlayout.LoadLayout
import com.sylario.frame.widget.loadlayout.OnLoadListener
import kotlinx.android.synthetic.main.activity_base_refresh.*

abstract class BaseRefreshFragment<T : IMvpPresenter, B> : BaseMvpFragment<T>() {

    // The setter is renamed on the JVM so it does not clash with setPage(Int). Nothing in this
    // class advances page, so a subclass must update it after a page loads, because load-more
    // always asks for page + 1.
    @set:JvmName("setPageProp")
    var page = 1

    fun setPage(n: Int) {
        page = n
    }

    // Called with RecycleType.LOADMORE and page + 1 when the list scrolls near its end.
    abstract fun onXLoadMore(refreshType: Int, pageNumber: Int)

    // Called with page 1, using INIT from the state page or REFRESH from the swipe gesture.
    abstract fun onXRefresh(refreshType: Int, pageNumber: Int)

    // This is called many times in this class, so it must return the same adapter instance each
    // time. Otherwise listeners and data would go to an adapter that is not attached to the
    // RecyclerView.
    abstract fun initAdapter(): com.sylario.frame.base.adapter.BaseAdapter<B>

    override fun setContentLayout(): Int {
        return R.layout.activity_base_refresh
    }

    open fun initLayoutManager(layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(mActivity)): RecyclerView.LayoutManager {
        return layoutManager
    }

    open fun isRefresh(): Boolean = true

    open fun isLoadMore(): Boolean = true

    // Only shows the LOADING state page. The first fetch still depends on the load listener or on
    // the subclass.
    open fun isAutoLoading(): Boolean = true

    open fun isShowStatePage(): Boolean = true

    override fun initRefresh() {
        initRefreshLayout()
        initLoadAdapter()
        initRecyclerView()
        baseRefreshLoadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                // 3: load from the state page
                onXRefresh(RecycleType.INIT, 1)
            }
        })

        // 1: loading state
        if (isAutoLoading())
            baseRefreshLoadLayout.setLayoutState(State.LOADING)
    }

    private fun initRecyclerView() {
        baseRecyclerView.layoutManager = initLayoutManager()
        baseRecyclerView.adapter = initAdapter()
    }

    /**
     * 加载更多
     */
    private fun initLoadAdapter() {

        initAdapter().run {

            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Turns off pull-to-refresh while more rows load, so the two requests cannot
                // overlap. formatList turns it back on for LOADMORE.
                baseSwipeLayout.isEnabled = false
                // 5: load more
                onXLoadMore(RecycleType.LOADMORE, page + 1)
            }, baseRecyclerView)

            openLoadAnimation(2)
            setEnableLoadMore(isLoadMore())
        }
    }

    private fun initRefreshLayout() {
        baseSwipeLayout.run {
            setOnRefreshListener {
                // Load more stays off until a REFRESH result reaches formatList.
                initAdapter().setEnableLoadMore(false)
                // 4: pull to refresh
                onXRefresh(RecycleType.REFRESH, 1)
            }
            isEnabled = isRefresh()
        }
    }

    override fun getLoadLayout(): LoadLayout = baseRefreshLoadLayout

    fun getRefreshView(): SwipeRefreshLayout = baseSwipeLayout

    fun getRecyclerView(): RecyclerView = baseRecyclerView!!

    fun getFixedHead(): FrameLayout = baseFixedHead

    @get:JvmName("refreshViewProp")
    val refreshView: SwipeRefreshLayout get() = baseSwipeLayout

    @get:JvmName("recyclerViewProp")
    val recyclerView: RecyclerView get() = baseRecyclerView

    @get:JvmName("fixedHeadProp")
    val fixedHead: FrameLayout get() = baseFixedHead

    /**
     * SwipeRefreshLayout stop refresh state
     */
    fun stopRefresh() {
        baseSwipeLayout.isRefreshing = false
    }

    fun setRecyclerBackground(color: Int) {
        baseRecyclerView.setBackgroundColor(color)
    }

    fun addFixedHead(headView: View? = null, @LayoutRes layoutRes: Int? = 0, color: Int? = -1) {

        // If headView is null, the header is inflated from layoutRes.
        val v = headView ?: View.inflate(activity, layoutRes!!, null)

        baseFixedHead.visibility = View.VISIBLE
        baseFixedHead.removeAllViews()
        baseFixedHead.addView(v)

        // -1 means the RecyclerView background is left unchanged.
        if (color != -1) {
            setRecyclerBackground(color!!)
        }
    }

    /**
     * the list convert to initAdapter set
     * @param list data
     * @param refreshType 3: load from the state page, 4: pull to refresh, 5: load more
     * @param isSuccess whether the request succeeded
     * @param isFullPage whether the server sent a full page (20); callers that pair rows before
     * this read it from the page as it came
     */
    fun formatList(list: List<B>? = null, refreshType: Int, isSuccess: Boolean, isFullPage: Boolean = (list?.size ?: 0) >= RecycleType.REQUESTNUM) {
        // Example: a successful REFRESH with fewer rows than REQUESTNUM shows SUCCESS, ends load
        // more, replaces the data, turns load more back on and stops the spinner.
        when (refreshType) {
            RecycleType.INIT, RecycleType.REFRESH -> {
                // layout states: 2 content, 3 error, 4 empty
                if (CollectionUtil.isEmpty(list)) {
                    initAdapter().loadMoreEnd(true)

                    // An empty list shows NO_DATA on success and FAILED on failure. With state
                    // pages off, it shows SUCCESS with an empty list.
                    if (isShowStatePage()) baseRefreshLoadLayout?.setLayoutState(if (isSuccess) State.NO_DATA else State.FAILED)
                    else baseRefreshLoadLayout?.setLayoutState(State.SUCCESS)
                } else {

                    if (isShowStatePage()) baseRefreshLoadLayout?.setLayoutState(if (isSuccess) State.SUCCESS else State.FAILED)
                    else baseRefreshLoadLayout?.setLayoutState(State.SUCCESS)

                    if (!isFullPage) initAdapter().loadMoreEnd(true)
                    else initAdapter().loadMoreEnd(false)
                }

                initAdapter().setNewData(list)

                // INIT came from the state page, so there is no swipe spinner to stop.
                if (refreshType == RecycleType.REFRESH) {
                    initAdapter().setEnableLoadMore(isLoadMore())
                    baseSwipeLayout.isRefreshing = false
                }
            }

            RecycleType.LOADMORE -> {
                baseSwipeLayout.isEnabled = isRefresh()

                // An empty successful page means the end of the list. A failed request calls
                // loadMoreFail instead.
                if (CollectionUtil.isEmpty(list)) {
                    if (isSuccess) initAdapter().loadMoreEnd(true)
                    else  initAdapter().loadMoreFail()
                } else {
                    // The rows are appended, but page is not advanced here.
                    initAdapter().addData(list!!)
                    initAdapter().loadMoreComplete()
                }
            }
        }
    }
}
