/*
 * Builds a paged list screen over the inherited MVP activity: a swipe-to-refresh layout, a
 * RecyclerView fed by a load-more adapter, and a load-state layout. onCreate wires these pieces,
 * and gestures become onXRefresh or onXLoadMore calls carrying a refresh type and a page number.
 * Subclasses fetch the data and pass the result back through formatList with the same refresh
 * type, which fills or extends the adapter and sets the no-data, failed or success state. A
 * refresh switches load-more off and a load-more switches swipe off; formatList turns each one
 * back on.
 */
package com.sylario.frame.base.activity

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.sylario.frame.R
import com.sylario.frame.base.adapter.BaseAdapter
import com.sylario.frame.base.constant.ComConstant.RecycleType
import com.sylario.frame.base.constant.ComConstant.State
import com.sylario.frame.base.port.IMvpPresenter
import com.sylario.frame.util.CollectionUtil
import com.sylario.frame.widget.loadlayout.LoadLayout
import com.sylario.frame.widget.loadlayout.OnLoadListener

import kotlinx.android.synthetic.main.activity_base_refresh.*

/**
 * This class inherit from [BaseMvpActivity] and implement its related functions.
 * [BaseAdapter] and [P] are inner used.
 */
abstract class BaseRefreshActivity<P : IMvpPresenter, B> : BaseMvpActivity<P>() {

    // Subclasses receive these types in onXRefresh and onXLoadMore and must hand the same value
    // back to formatList, whose branches are chosen by them.
    companion object {
        /**
         * Refresh type constant.
         */
        private const val LOAD_INIT = 3
        private const val LOAD_REFRESH = 4
        private const val LOAD_MORE = 5
    }
    
    /**
     * Current page.
     */
    @set:JvmName("setPageProp")
    var page = 1

    // Nothing in this class advances page, so subclasses set it after a successful load; otherwise
    // each load-more asks for the same page + 1 again.
    fun setPage(n: Int) {
        page = n
    }

    @get:JvmName("recyclerViewProp")
    val recyclerView: RecyclerView get() = baseRecyclerView
    abstract fun initAdapter(): BaseAdapter<B>
    // The default argument builds a vertical LinearLayoutManager for this activity; overriding
    // lets a subclass supply a grid or other manager.
    open fun initLayoutManager(layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)): RecyclerView.LayoutManager = layoutManager

    abstract fun onXRefresh(refreshType: Int, pageNumber: Int)
    abstract fun onXLoadMore(refreshType: Int, pageNumber: Int)
    open fun isShowStatePage(): Boolean = true
    open fun isLoadMore(): Boolean = true
    open fun isRefresh(): Boolean = true
    open fun isAutoLoad(): Boolean = true

    /**
     * Initiate the "activity_base_refresh.xml".
     * This layout is a inner layout, which is created specially
     * for the [BaseRefreshActivity].
     */
    override fun initLayoutRes(): Int = R.layout.activity_base_refresh

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRefresh()
    }

    /**
     * Initiate the refresh components.
     */
    private fun initRefresh() {
        // The adapter's load-more listener is attached before the RecyclerView gets its layout
        // manager and adapter.
        initRefreshLayout()
        initLoadAdapter()
        initRecyclerView()
        // A retry or first load from the state layout always restarts at page 1 with the
        // initial-load type.
        baseRefreshLoadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                onXRefresh(LOAD_INIT, 1)
            }
        })
        // With auto-load off, the state layout is left as it is, so the screen waits for an
        // explicit load.
        if (isAutoLoad()) {
            baseRefreshLoadLayout.setLayoutState(State.LOADING)
        }
    }

    /**
     * Initiate the [RecyclerView].
     */
    private fun initRecyclerView() {
        baseRecyclerView.layoutManager = initLayoutManager()
        baseRecyclerView.adapter = initAdapter()
    }

    /**
     * Initiate the [BaseAdapter].
     */
    private fun initLoadAdapter() {
        val adapter = initAdapter()
        // Swipe is disabled while a page is appended so that a refresh cannot start at the same
        // time; the LOAD_MORE branch of formatList re-enables it.
        adapter.setOnLoadMoreListener({
            baseSwipeLayout.isEnabled = false
            onXLoadMore(LOAD_MORE, page + 1)
        }, baseRecyclerView)
        adapter.openLoadAnimation(2)
        adapter.setEnableLoadMore(isLoadMore())
    }

    /**
     * Initiate the [SwipeRefreshLayout].
     */
    private fun initRefreshLayout() {
        // Load-more is switched off for the duration of a refresh; the LOAD_REFRESH branch of
        // formatList restores it from isLoadMore().
        baseSwipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initAdapter().setEnableLoadMore(false)
                onXRefresh(LOAD_REFRESH, 1)
            }
        })
        baseSwipeLayout.isEnabled = isRefresh()
    }

    /**
     * Apply a loaded list to the adapter and update the load state.
     */
    fun formatList(list: List<B>? = null, refreshType: Int, isSuccess: Boolean) {
        // A refresh type other than the three constants matches no branch, so the call changes
        // nothing.
        when (refreshType) {
            LOAD_INIT, LOAD_REFRESH -> {
                // An empty or null first page ends load-more at once; with state pages on, it
                // shows NO_DATA on success and FAILED on failure.
                if (CollectionUtil.isEmpty(list)) {
                    initAdapter().loadMoreEnd(true)
                    if (isShowStatePage()) {
                        baseRefreshLoadLayout.setLayoutState(if (isSuccess) State.NO_DATA else State.FAILED)
                    } else {
                        baseRefreshLoadLayout.setLayoutState(State.SUCCESS)
                    }
                } else {
                    if (isShowStatePage()) {
                        baseRefreshLoadLayout.setLayoutState(if (isSuccess) State.SUCCESS else State.FAILED)
                    } else {
                        baseRefreshLoadLayout.setLayoutState(State.SUCCESS)
                    }

                    // A first page holding fewer items than RecycleType.REQUESTNUM is taken as the
                    // last page, so no load-more is offered.
                    if (list!!.size < RecycleType.REQUESTNUM) {
                        initAdapter().loadMoreEnd(true)
                    } else {
                        initAdapter().loadMoreEnd(false)
                    }
                }

                // Replaces the adapter contents even when the list is null or empty, which clears
                // the old rows after a refresh.
                initAdapter().setNewData(list)

                // Only a swipe refresh needs load-more restored and the spinner stopped; an
                // initial load never changed either.
                if (refreshType == LOAD_REFRESH) {
                    initAdapter().setEnableLoadMore(isLoadMore())
                    baseSwipeLayout.isRefreshing = false
                }
            }
            LOAD_MORE -> {
                baseSwipeLayout.isEnabled = isRefresh()
                // An empty page that loaded successfully means no more data, while a failed one
                // lets the adapter offer another load attempt.
                if (CollectionUtil.isEmpty(list)) {
                    if (isSuccess) {
                        initAdapter().loadMoreEnd(true)
                    } else {
                        initAdapter().loadMoreFail()
                    }
                } else {
                    // New rows are appended to the existing data instead of replacing it, and the
                    // footer goes back to idle.
                    initAdapter().addData(list!!)
                    initAdapter().loadMoreComplete()
                }
            }
        }
    }

    /**
     * Add top extra view.
     */
    fun addFixedHead(headView: View? = null, @LayoutRes layoutRes: Int? = 0) {
        // When no view is given, the layout resource is inflated instead.
        val view = headView ?: View.inflate(this, layoutRes!!, null)
        baseFixedHead.visibility = View.VISIBLE
        // Clearing first keeps only one head view; each call replaces the previous one.
        baseFixedHead.removeAllViews()
        baseFixedHead.addView(view)
    }

    /**
     * Add bottom extra view.
     */
    fun addFixedBottom(bottomView: View? = null, @LayoutRes layoutRes: Int? = 0) {
        val view = bottomView ?: View.inflate(this, layoutRes!!, null)
        baseBottom.visibility = View.VISIBLE
        baseBottom.removeAllViews()
        baseBottom.addView(view)
    }

    /**
     * Set the background for the [baseRecyclerView].
     */
    fun setRecyclerBackground(color: Int): RecyclerView {
        // Returns the list so the caller can keep configuring it.
        baseRecyclerView.setBackgroundColor(color)
        return baseRecyclerView
    }

    /**
     * Return an instance of the [baseRecyclerView].
     */
    fun getRecyclerView(): RecyclerView? {
        return baseRecyclerView
    }

    /**
     * Return an instance of the [LoadLayout].
     */
    override val loadLayout: LoadLayout get() {
        return baseRefreshLoadLayout
    }

    /**
     * Stop the [baseSwipeLayout].
     */
    fun stopRefresh() {
        // Lets a subclass stop the spinner itself, for example when it does not go through
        // formatList.
        baseSwipeLayout.isRefreshing = false
    }
}
