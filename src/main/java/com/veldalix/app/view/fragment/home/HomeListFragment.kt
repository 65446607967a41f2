/*
 * Shows one category's feed of published works in a refreshable list and handles like, tip, share
 * and collect actions on its rows. The base refresh fragment calls onXRefresh and onXLoadMore,
 * which ask the presenter for a page. The presenter answers through worksList, likeSucceed,
 * collectSucceed, giftList and sendGiftSucceed, which patch the adapter's rows in place. An
 * EventBus subscription keeps rows in step with changes made on a detail screen, and a scroll
 * listener stops this list's video once its row leaves the screen.
 */
package com.veldalix.app.view.fragment.home

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform

import com.sylario.frame.base.constant.ComConstant.RecycleType
import com.sylario.frame.base.fragment.BaseRefreshFragment
import com.sylario.frame.widget.view.ComPopupView
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.formatList
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.presenter.home.HomeListFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.adderView
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.veldalix.app.view.adapter.AwardGiftAdapter
import com.veldalix.app.view.adapter.HomeListAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * Acts as the adapter's like listener as well as the list host, so every row action ends up in one
 * of the override methods below.
 */
class HomeListFragment : BaseRefreshFragment<HomeListFragmentPresenter, UserPublishBean.DataBean.ListBean>(),
    HomeListAdapter.OnLikeClickListener {

    companion object {
        /**
         * The bundle keys written here are the ones the lazy fields read back. A fragment made
         * without this factory has null arguments, and the first read of categoryId, cityCode or
         * title then throws.
         */
        fun getInstance(categoryId: Int, cityCode: String, title: String): HomeListFragment {
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            bundle.putString("cityCode", cityCode)
            bundle.putString("title", title)
            val homeListFragment = HomeListFragment()
            homeListFragment.arguments = bundle
            return homeListFragment
        }
    }

    /**
     * One adapter instance serves as both the list adapter returned from initAdapter and the store
     * that the success callbacks edit.
     */
    private val homeListAdapter: HomeListAdapter by lazy { HomeListAdapter() }
    //分类id
    private val categoryId: Int by lazy { arguments!!.getInt("categoryId") }
    /**
     * Read lazily on first use, so arguments must already be set by then.
     */
    private val cityCode by lazy { arguments!!.getString("cityCode") }
    private val title by lazy { arguments!!.getString("title") }
    /**
     * Reused for every gift popup; giftList swaps its data and its click listener each time.
     */
    private val awardGiftAdapter: AwardGiftAdapter by lazy { AwardGiftAdapter() }

    /**
     * Hands the base fragment the presenter class; mvpPresenter used below is typed as this class.
     */
    override fun initPresenter(): Class<HomeListFragmentPresenter> {
        return HomeListFragmentPresenter::class.java
    }

    override fun initAdapter(): HomeListAdapter {
        return homeListAdapter
    }

    /**
     * Registration here is paired with the unregister in onDestroy; without it, updateItem never
     * receives DetailEvent posts.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        loadLayout.setNoDataView("当前分类没有内容哦，去看看别的吧")
        setRecyclerBackground(Color.parseColor("#F4F4F4"))
    }

    override fun initEvent() {
        homeListAdapter.setOnLikeClickListener(this)
        homeListAdapter.setOnItemClickListener() { adapter, view, i ->
            IntentUtil.intentDetail(activity, homeListAdapter.data.get(i).id, homeListAdapter.data.get(i).type)
        }
        //滑动到不可见时改变视频状态
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Kept on the listener object, so the values from the latest scroll remain between
            // calls.
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast fails unless the base fragment's RecyclerView uses a
                // LinearLayoutManager or a subclass.
                firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val gsyVideoManager = GSYVideoManager.instance()
                if (gsyVideoManager.isPlaying) {
                    val playPosition = gsyVideoManager.playPosition
                    // Only a video tagged by this adapter is stopped, and only when its row lies
                    // outside the visible range. For example, playing position 3 with visible rows
                    // 5 to 9 gives 3 < 5, so it is released.
                    if (gsyVideoManager.playTag == "homeListAdapter" && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                        // A full-screen player is left running even though its row has scrolled
                        // away.
                        if (!GSYVideoManager.isFullState(activity)) {
                            GSYVideoManager.releaseAllVideos()
                            // Rebinds all rows so the released player's row is drawn again.
                            homeListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun initData() {
    }

    /**
     * Playback is released before reloading the first page, so no player stays bound to a row
     * being replaced; loading more pages leaves the current video playing.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        GSYVideoManager.releaseAllVideos()
        mvpPresenter.worksList(categoryId, cityCode, pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.worksList(categoryId, cityCode, pageNumber, refreshType)
    }

    /**
     * The popup is anchored to the tapped view. Liking goes straight to the presenter, while
     * tipping first fetches the gift list, whose reply arrives in giftList.
     */
    override fun onLikeClick(entity: UserPublishBean.DataBean.ListBean, view: View) {
        QuickPopupBuilder.with(context).contentView(R.layout.popup_like_bg) // 指定内容
            .config(
                QuickPopupConfig().gravity(Gravity.TOP)
                    .withClick(R.id.tvLike,
                        View.OnClickListener {
                            mvpPresenter.like(entity.id)
                        }, true)
                    .withClick(R.id.tvAward,
                        View.OnClickListener {
                            mvpPresenter.giftList(entity.id)
                        }, true)
            ).show(view)
    }

    override fun onShareClick(entity: UserPublishBean.DataBean.ListBean) {
        // Types 1, 2 and 4 share their own title; any other type falls back to the app name.
        val title = if (entity.type == 1 || entity.type == 2 || entity.type == 4) {
            entity.title
        } else {
            getString(R.string.app_name)
        }
        val desc =
            if (entity.type == 1) {
                entity.sub_title
            } else {
                entity.content
            }
        val imgUrl =
            if (entity.type == 1 || entity.type == 2) {
                formatStr(entity.cover)!!
            } else {
                entity.images?.split(",")?.get(0) ?: ""
            }
        ShareUtil.showShareView(
            false, activity!!, loadLayout, title, desc,
            imgUrl, formatStr(entity.share_url)!!,
            object : ShareUtil.OnShareActionListener {
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    // The share is counted only once the share view reports completion.
                    presenter.shareCount(entity.id)
                }

                override fun onDelete() {

                }
            })
    }

    override fun onCollectClick(entity: UserPublishBean.DataBean.ListBean) {
        mvpPresenter.collect(entity.id)
    }

    override fun onSmallClick(type: Int, id: Int) {
        // Opens the detail of one half of a paired row, using that entry's own id and type.
        IntentUtil.intentDetail(activity, id, type)
    }

    /**
     * Called by the presenter with the fetched page; a failure still reaches formatList so the
     * base class can update its state.
     */
    fun worksList(bean: UserPublishBean?, isSucceed: Boolean, refreshType: Int) {
        var list = bean?.data?.list
        // Pairing small videos shortens the page, so whether it was full is read before it.
        val isFullPage = (list?.size ?: 0) >= RecycleType.REQUESTNUM
        // Every tab except the one with this exact title gets its rows paired by formatList.
        if (title != "视频")
            list = formatList(list)
        formatList(list, refreshType, isSucceed, isFullPage)
        if (isSucceed)
            // The page number is advanced only on success, and it falls back to 1 when the
            // response carries none.
            setPage(bean?.data?.pageNumber ?: 1)
    }

    /**
     * A liked id can sit inside a paired type-2 row's smallBean, so those entries are searched
     * instead of the row's own id. A data value of 1 counts as liked, so 5 likes become 6; any
     * other value subtracts one.
     */
    fun likeSucceed(pId: Int, bean: LikeBean) {
        val data = homeListAdapter.data
        data.forEach { item ->
            if (item.type == 2 && item.isShowTwo) {
                item.smallBean.filter { it.id == pId }
                    .forEach {
                        it.is_like = bean.data
                        it.likeCount = if (bean.data == 1) it.likeCount + 1 else it.likeCount - 1
                    }
            } else if (item.id == pId) {
                item.is_like = bean.data
                item.likeCount = if (bean.data == 1) item.likeCount + 1 else item.likeCount - 1
            }
        }
        // Posted to the UI thread, so the callback may arrive on another thread; if the fragment
        // is detached, nothing is refreshed.
        activity?.runOnUiThread { homeListAdapter.notifyDataSetChanged() }
    }

    /**
     * Only top-level row ids are matched here, unlike likeSucceed, so an entry inside a paired row
     * is not updated.
     */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        val data = homeListAdapter.data
        data.filter { pId == it.id }
            .forEach {
                it.is_favorite = bean.data
                it.favoriteCount = if (bean.data == 1) it.favoriteCount + 1 else it.favoriteCount - 1
            }
        homeListAdapter.notifyDataSetChanged()
    }

    fun giftList(bean: GiftListBean, pId: Int) {
        // A missing or empty gift list ends with a toast and no popup.
        if (bean.data == null || bean.data?.gift.isNullOrEmpty()) {
            showToast("暂无礼物信息")
            return
        }
        awardGiftAdapter.replaceData(bean.data.gift)
        val comPopupView = ComPopupView(activity, R.layout.dialog_award_gift)
        comPopupView.contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { comPopupView.dismiss() }
        comPopupView.contentView.findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            // The recharge screen receives the current coin balance under the key "gold".
            startIntentMap(BugGoldActivity::class.java, mapOf("gold" to bean.data.coin))
        }
        comPopupView.contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data.coin.toString()
        val recyclerView = comPopupView.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // Set again on each call, so the listener captures this call's pId and balance. Picking a
        // gift closes this popup and opens the amount picker.
        awardGiftAdapter.setOnItemClickListener() { adapter, view, i ->
            giftAward(
                awardGiftAdapter.data.get(i).price_android, pId,
                awardGiftAdapter.data.get(i).id, bean.data.coin
            )
            comPopupView.dismiss()
        }
        // Four gifts per row.
        recyclerView.layoutManager = FullyGridLayoutManager(activity, 4)
        recyclerView.adapter = awardGiftAdapter
        comPopupView.show(loadLayout)
    }

    /**
     * unitMoney is the chosen gift's price_android and myMoney is the balance taken from the gift
     * list response.
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        val popup = QuickPopupBuilder.with(activity).contentView(R.layout.dialog_gift_award) // 指定内容
            .config(QuickPopupConfig().gravity(Gravity.CENTER)).show()
        popup.contentView.findViewById<adderView>(R.id.adderView).let {
            it.setUnitMoney(unitMoney)
            it.setOnSureChangeListener(object : adderView.OnSureChangeListener {
                override fun onSureChange(count: Int) {
                    // When the picker's total is above the balance, the user is sent to recharge
                    // and no gift is sent. Either way, the popup closes.
                    if (it.getMoney() > myMoney) {
                        showToast("金币不足")
                        this@HomeListFragment.startIntentMap(BugGoldActivity::class.java, mapOf("gold" to myMoney))
                    } else
                        mvpPresenter.sendGift(pId, gId, count)
                    popup.dismiss()
                }
            })
        }
    }

    fun sendGiftSucceed() {
        showToast("赠送成功", R.drawable.liwu_toast)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The adapter is torn down and the subscriber unregistered before the base class runs its
        // own destroy.
        homeListAdapter.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the adapter can be changed and notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateItem(detailEvent: DetailEvent) {
        // iterate over a copy so items can be removed from the adapter data
        val data = homeListAdapter.data.toList()
        data.forEach {
            val id = detailEvent.id
            val view = detailEvent.view
            val isLike = detailEvent.is_like
            val likeCount = detailEvent.likeCount
            val isCollect = detailEvent.is_favorite
            val favoriteCount = detailEvent.favoriteCount
            val isDelete = detailEvent.isDelete
            if (it.type == 2 && it.isShowTwo) {
                // A type 2 row shown as a pair holds two entries in smallBean and both indexes are
                // read; a single one is matched on its own id below.
                if (it.smallBean[0].id == id) {
                    if (isDelete)
                        homeListAdapter.data.remove(it)
                    else {
                        it.smallBean[0].let {
                            it.view = view
                            it.is_like = isLike
                            it.likeCount = likeCount
                            it.is_favorite = isCollect
                            it.favoriteCount = favoriteCount
                        }
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
                // Checked even after the first index matched, so a row can be edited or removed
                // twice in one pass.
                if (it.smallBean[1].id == id) {
                    if (isDelete)
                        homeListAdapter.data.remove(it)
                    else {
                        it.smallBean[1].let {
                            it.view = view
                            it.is_like = isLike
                            it.likeCount = likeCount
                            it.is_favorite = isCollect
                            it.favoriteCount = favoriteCount
                        }
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            } else if (it.id == id) {
                if (isDelete)
                    homeListAdapter.data.remove(it)
                else {
                    it.view = view
                    it.is_like = isLike
                    it.likeCount = likeCount
                    it.is_favorite = isCollect
                    it.favoriteCount = favoriteCount
                }
                homeListAdapter.notifyDataSetChanged()
            }
        }
    }


}
