/*
 * Shows search results for ask-type posts as a refreshable list under a fixed header of three sort
 * tabs. The search key is stored by setSearchKey, and refresh and load-more pass it with the page
 * and the seq sort code to the host SearchActivity's presenter, whose results come back through
 * searchAsk. Like, collect, share and gift actions go through this fragment's own presenter, and
 * its callbacks (likeSucceed, collectSucceed, giftList, sendGiftSucceed) patch adapter items in
 * place. The fragment is registered on EventBus from initView until onDestroy, so DetailEvent
 * posts can update or remove rows changed elsewhere.
 */
package com.veldalix.app.view.fragment.home

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.fragment.BaseRefreshFragment
import com.sylario.frame.widget.view.ComPopupView
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.presenter.home.SearchAskFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.adderView
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.veldalix.app.view.activity.home.SearchActivity
import com.veldalix.app.view.adapter.AwardGiftAdapter
import com.veldalix.app.view.adapter.HomeListAdapter

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class SearchAskFragment : BaseRefreshFragment<SearchAskFragmentPresenter, UserPublishBean.DataBean.ListBean>(),
    HomeListAdapter.OnLikeClickListener {
    private val homeListAdapter by lazy { HomeListAdapter() }
    private val awardGiftAdapter by lazy { AwardGiftAdapter() }
    /**
     * Sort code sent with every search: -1 for tvSort, 1 for tvNew, 2 for tvMore. The private
     * setter leaves setView as the only writer.
     */
    var seq = -1
        private set
    /**
     * Stays empty until setSearchKey is called. While it is blank, onXRefresh sends nothing and
     * setView only records the sort.
     */
    private var content: String = ""

    companion object {
        fun getInstance(): SearchAskFragment {
            return SearchAskFragment()
        }
    }

    override fun initPresenter() = SearchAskFragmentPresenter::class.java

    /**
     * Auto-loading is off because a search needs a key from setSearchKey first, and onXRefresh
     * checks for that key.
     */
    override fun isAutoLoading() = false
    override fun initAdapter() = homeListAdapter

    override fun initView() {
        EventBus.getDefault().register(this)
        setRecyclerBackground(Color.parseColor("#F4F4F4"))
        val head = View.inflate(activity, R.layout.layout_search_ask_head, null)
        val tvSort = head.findViewById<TextView>(R.id.tvSort)
        val tvNew = head.findViewById<TextView>(R.id.tvNew)
        val tvMore = head.findViewById<TextView>(R.id.tvMore)
        // tvSort starts selected to match the initial seq of -1.
        tvSort.isSelected = true
        // Each listener passes the tapped view first, because setView selects only its first view
        // and clears the rest.
        tvSort.setOnClickListener { setView(-1, tvSort, tvMore, tvNew) }
        tvNew.setOnClickListener { setView(1, tvNew, tvMore, tvSort) }
        tvMore.setOnClickListener { setView(2, tvMore, tvNew, tvSort) }

        addFixedHead(head)
    }

    fun setView(type: Int, vararg views: View) {
        var first = 0
        // first++ == 0 is true only for the first view. For example, tapping tvNew calls
        // setView(1, tvNew, tvMore, tvSort), which selects tvNew, clears the other two and sets
        // seq to 1.
        views.forEach { view -> view.isSelected = first++ == 0 }
        seq = type
        // With a key present, the loading state is shown through loadLayout. Without one, the new
        // sort is just kept for the next search.
        if (!content.isNullOrBlank()) loadLayout.showLoad()
    }

    override fun initData() {
    }

    override fun initEvent() {
        homeListAdapter.onLikeClickListener = this
        homeListAdapter.setOnItemClickListener { adapter, view, position ->
            IntentUtil.intentDetail(activity, homeListAdapter.data[position].id, homeListAdapter.data[position].type)
        }
    }

    override fun onXRefresh(refreshType: Int, page: Int) {
        // A blank key sends no request, so an empty search is never made.
        if (content.isNullOrBlank()) return
        (activity as? SearchActivity)?.mvpPresenter?.searchAsk(content, page, seq, refreshType)
    }

    /**
     * Sends the same key, page and seq as a refresh. The as? cast means nothing is requested if
     * the host activity is not a SearchActivity.
     */
    override fun onXLoadMore(refreshType: Int, page: Int) {
        (activity as? SearchActivity)?.mvpPresenter?.searchAsk(content, page, seq, refreshType)
    }

    /**
     * Only stores the key and does not start a search itself.
     */
    fun setSearchKey(key: String) {
        this.content = key
    }

    override fun onLikeClick(entity: UserPublishBean.DataBean.ListBean, view: View) {//点赞按钮
        QuickPopupBuilder.with(context)
            .contentView(R.layout.popup_like_bg).config(QuickPopupConfig().gravity(Gravity.TOP)
                .withClick(R.id.tv_like, View.OnClickListener { mvpPresenter.like(entity.id) }, true)
                .withClick(R.id.tvAward, View.OnClickListener {
                    // The presenter's gift list comes back through giftList, together with this
                    // post id.
                    mvpPresenter.giftList(entity.id)
                }, true)
            )
            .show(view)

    }

    override fun onShareClick(entity: UserPublishBean.DataBean.ListBean) {//分享
        // Types 1, 2 and 4 share their own title; every other type falls back to the app name.
        val title = when (entity.type) {
            1, 2, 4 -> entity.title
            else -> getString(R.string.app_name)
        }
        val description = when (entity.type) {
            1 -> entity.sub_title
            else -> entity.content
        }
        // Types 1 and 2 share their formatted cover. Other types share the first comma-separated
        // image, so "a.jpg,b.jpg" gives "a.jpg", and a null images gives an empty string.
        val imageUrl = when (entity.type) {
            1, 2 -> formatStr(entity.cover)!!
            else -> entity.images?.split(",")?.get(0) ?: ""
        }
        // The !! throws a NullPointerException if formatStr returns null.
        val targetUrl = formatStr(entity.share_url)!!
        ShareUtil.showShareView(false, activity!!, loadLayout, title, description, imageUrl, targetUrl, object : ShareUtil.OnShareActionListener {//分享结果监听
            override fun onComplete(plat: Platform?, action: Int, res: HashMap<String, Any>?) {
                // The share count is reported only on onComplete; onDelete does nothing.
                presenter.shareCount(entity.id)
            }

            override fun onDelete() {
            }
        })
    }


    override fun onCollectClick(entity: UserPublishBean.DataBean.ListBean) {//收藏
        mvpPresenter.collect(entity.id)
    }

    /**
     * Each paired entry carries its own type and id, so it opens its own detail page.
     */
    override fun onSmallClick(type: Int, id: Int) {//小侃
        IntentUtil.intentDetail(activity, id, type)
    }


    /**
     * Hands the list, which may be null, to formatList. The page is updated only on success, using
     * pageNumber, or 1 if it is absent.
     */
    fun searchAsk(bean: UserPublishBean?, refreshType: Int, isSucceed: Boolean) {
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) {
            setPage(bean?.data?.pageNumber ?: 1)
        }

    }


    /**
     * 点赞结果
     */
    fun likeSucceed(pId: Int, bean: LikeBean) {
        // Paired type-2 rows are matched through the entries in smallBean, and other rows by their
        // own id. When bean.data is 1, the count goes up by one; any other value lowers it, so
        // likeCount 5 with data 1 becomes 6.
        homeListAdapter.data.forEach {
            if (it.type == 2 && it.isShowTwo) {
                it.smallBean.filter { it.id == pId }.forEach {
                    it.is_like = bean.data
                    it.likeCount = if (bean.data == 1) it.likeCount + 1 else it.likeCount - 1
                }
            } else {
                if (it.id == pId) {
                    it.is_like = bean.data
                    it.likeCount = if (bean.data == 1) it.likeCount + 1 else it.likeCount - 1
                }
            }
        }
        // The notify is posted with runOnUiThread, so it reaches the list on the main thread. It
        // is skipped if the activity is gone.
        activity?.runOnUiThread(Runnable {
            homeListAdapter.notifyDataSetChanged()
        })
    }

    /**
     * 收藏结果
     */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        // Only a row's own id is matched here, not the entries inside smallBean. The counts change
        // as in likeSucceed.
        homeListAdapter.data.filter { pId == it.id }.forEach {
            it.is_favorite = bean.data
            it.favoriteCount = if (bean.data == 1) it.favoriteCount + 1 else it.favoriteCount - 1
        }
        homeListAdapter.notifyDataSetChanged()
    }


    /**
     * 礼物列表
     */
    fun giftList(bean: GiftListBean, pId: Int) {
        // A null or empty gift list shows a toast and opens no popup.
        if (bean.data == null || bean.data.gift == null || bean.data.gift.isEmpty()) {
            "暂无礼物信息".showToast()
            return
        }
        // One adapter is reused for every popup; replaceData swaps in this post's gifts.
        awardGiftAdapter.replaceData(bean.data.gift)
        val comPopupView = ComPopupView(activity, R.layout.dialog_award_gift)
        comPopupView.contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            comPopupView.dismiss()
        }
        comPopupView.contentView.findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            // The recharge screen receives the current coin balance under the key "gold".
            startIntentMap(BugGoldActivity::class.java, mapOf("gold" to bean.data.coin))
        }
        comPopupView.contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data.coin.toString()
        val recyclerView = comPopupView.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // The item listener is replaced on each call, so it uses the pId and coin balance from the
        // latest gift list.
        awardGiftAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->//礼物点击
            giftAward(awardGiftAdapter.data[position].price_android, pId, awardGiftAdapter.data[position].id, bean.data.coin)
            comPopupView.dismiss()
        }
        // Gifts are laid out in a four-column grid.
        recyclerView.layoutManager = FullyGridLayoutManager(activity, 4)
        recyclerView.adapter = awardGiftAdapter
        comPopupView.show(loadLayout)
    }

    /**
     * @param unitMoney 礼物单价
     * @param pId 文章id
     * @param gId 礼物id
     * @param myMoney 我的金币数量
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        val popup = QuickPopupBuilder.with(activity)
            .contentView(R.layout.dialog_gift_award)
            .config(QuickPopupConfig().gravity(Gravity.CENTER))
            .show()
        val adderView = popup.contentView.findViewById<adderView>(R.id.adderView)
        // The unit price goes to adderView, and getMoney() is compared with the balance when the
        // choice is confirmed.
        adderView.setUnitMoney(unitMoney)
        adderView.setOnSureChangeListener {
            // For example, if getMoney() returns 30 and myMoney is 20, a toast shows and the
            // recharge screen opens with 20. Otherwise sendGift gets the value passed to the
            // listener.
            if (adderView.getMoney() > myMoney) {
                "金币不足".showToast()
                startIntentMap(BugGoldActivity::class.java, mapOf("gold" to myMoney))
            } else {
                mvpPresenter.sendGift(pId, gId, it)
            }
            // The dialog closes in both branches.
            popup.dismiss()
        }
    }

    /**
     * 赠送成功
     */
    fun sendGiftSucceed() {
        "赠送成功".showToast(R.drawable.liwu_toast)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateItem(detailEvent: DetailEvent) {
        // 遍历副本，删除条目时不影响迭代
        homeListAdapter.data.toList().forEach { item ->
            if (item.type == 2 && item.isShowTwo) { //合刊
                // Type 2 items shown as pairs hold two entries in smallBean; a single one is
                // matched on its own id below.
                if (item.smallBean[0].id == detailEvent.id) {
                    // A delete removes the whole paired row, even though only one of its entries
                    // matched.
                    if (detailEvent.isDelete) {
                        homeListAdapter.data.remove(item)
                    } else {
                        item.smallBean[0].view = detailEvent.view
                        item.smallBean[0].is_like = detailEvent.is_like
                        item.smallBean[0].likeCount = detailEvent.likeCount
                        item.smallBean[0].is_favorite = detailEvent.is_favorite
                        item.smallBean[0].favoriteCount = detailEvent.favoriteCount
                    }
                    // The list is refreshed after each match instead of once at the end of the
                    // loop.
                    homeListAdapter.notifyDataSetChanged()
                }

                if (item.smallBean[1].id == detailEvent.id) {
                    if (detailEvent.isDelete) {
                        homeListAdapter.data.remove(item)
                    } else {
                        item.smallBean[1].view = detailEvent.view
                        item.smallBean[1].is_like = detailEvent.is_like
                        item.smallBean[1].likeCount = detailEvent.likeCount
                        item.smallBean[1].is_favorite = detailEvent.is_favorite
                        item.smallBean[1].favoriteCount = detailEvent.favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            } else {
                // Rows that are not paired are matched by their own id. Their counts are
                // overwritten with the event's values rather than adjusted.
                if (item.id == detailEvent.id) {
                    if (detailEvent.isDelete) {
                        homeListAdapter.data.remove(item)
                    } else {
                        item.view = detailEvent.view
                        item.is_like = detailEvent.is_like
                        item.likeCount = detailEvent.likeCount
                        item.is_favorite = detailEvent.is_favorite
                        item.favoriteCount = detailEvent.favoriteCount
                    }

                    homeListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
