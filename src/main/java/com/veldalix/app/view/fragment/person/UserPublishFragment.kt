/*
 * Shows a paged, pull-to-refresh list of one user's published posts, fetched through
 * UserPublishFragmentPresenter and drawn by HomeListAdapter, with like, collect, share and gift
 * actions on each row. getInstance puts uId, type and sType into the arguments, and onCreateView
 * copies uId and sType into mutable fields that changeAccount and setSType can later replace,
 * while type stays fixed. Refresh, load-more and setSType all call userPublish with those fields.
 * The presenter answers through userPublishList, likeSucceed, collectSucceed, giftList and
 * sendGiftSucceed, which change the adapter's rows in place. EventBus registration in initView is
 * paired with unregister in onDestroy so that DetailEvent and UpdateIssueEvent keep the rows in
 * step with other screens.
 */
package com.veldalix.app.view.fragment.person

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.veldalix.app.entity.event.UpdateIssueEvent
import com.veldalix.app.presenter.person.UserPublishFragmentPresenter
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
 * Receives row actions from HomeListAdapter; the share, collect and small-item handlers below are
 * overrides as well.
 */
class UserPublishFragment : BaseRefreshFragment<UserPublishFragmentPresenter, UserPublishBean.DataBean.ListBean>(),
    HomeListAdapter.OnLikeClickListener {

    companion object {

        /**
         * All three keys must be set, because onCreateView and the lazy type read the arguments
         * with !! and would throw on a fragment created without this factory.
         */
        fun getInstance(uId: Int, type: Int, sType: String): UserPublishFragment {
            val bundle = Bundle()
            bundle.putInt("uId", uId)
            bundle.putInt("type", type)
            bundle.putString("sType", sType)
            val fragment = UserPublishFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds -1 until onCreateView copies the argument; changeAccount may overwrite it later.
     */
    private var uId = -1
    /**
     * Read from the arguments on first use and never reassigned, unlike uId and sType.
     */
    private val type: Int by lazy { arguments!!.getInt("type") }
    private var sType: String = ""

    private val homeListAdapter: HomeListAdapter by lazy { HomeListAdapter() }
    private val awardGiftAdapter: AwardGiftAdapter by lazy { AwardGiftAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read here rather than in the field initializers, because the arguments are attached only
        // after the constructor has run.
        sType = arguments!!.getString("sType")
        uId = arguments!!.getInt("uId")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initPresenter(): Class<UserPublishFragmentPresenter> = UserPublishFragmentPresenter::class.java

    override fun initAdapter(): HomeListAdapter = homeListAdapter

    override fun initView() {
        EventBus.getDefault().register(this)
        setRecyclerBackground(Color.parseColor("#F4F4F4"))
    }

    override fun initData() {

    }

    /**
     * Clears the rows and shows the loading state without sending a request itself; any later
     * userPublish call sends the new uId.
     */
    fun changeAccount(userId: Int) {
        this.uId = userId
        homeListAdapter.data.clear()
        homeListAdapter.notifyDataSetChanged()
        loadLayout.showLoad()
    }

    override fun initEvent() {
        homeListAdapter.setOnLikeClickListener(this)
        homeListAdapter.setOnItemClickListener { adapter, view, position ->
            IntentUtil.intentDetail(activity, homeListAdapter.data[position].id, homeListAdapter.data[position].type)
        }
        // Releases the playing video once its row scrolls out of view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem: Int = 0
            var lastVisibleItem: Int = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The recycler's layout manager must be a LinearLayoutManager, or this cast throws
                // on the first scroll.
                firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (GSYVideoManager.instance().isPlaying) {
                    val playPosition = GSYVideoManager.instance().playPosition
                    // The playTag check limits this to videos started by this adapter. For
                    // example, with rows 3 to 7 visible and playPosition 9, the video is released.
                    if (GSYVideoManager.instance().playTag == "homeListAdapter" && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                        // A video in full-screen mode keeps playing even after its row has left
                        // the screen.
                        if (!GSYVideoManager.isFullState(activity)) {
                            GSYVideoManager.releaseAllVideos()
                            // Rebinds the rows so the released player is drawn as stopped.
                            homeListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        // Refresh stops playback first because the rows are about to be replaced; load-more only
        // appends rows, so it leaves the player alone.
        GSYVideoManager.releaseAllVideos()
        mvpPresenter.userPublish(pageNumber, uId, type, sType, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.userPublish(pageNumber, uId, type, sType, refreshType)
    }


    /**
     * Unlike changeAccount, this reloads page 1 straight away with RecycleType.INIT under the new
     * filter.
     */
    fun setSType(sType: String) {
        this.sType = sType
        homeListAdapter.data.clear()
        homeListAdapter.notifyDataSetChanged()
        mvpPresenter.userPublish(1, uId, type, sType, RecycleType.INIT)
    }

    /**
     * The popup is anchored above the tapped view. Like sends the request, and award fetches the
     * gift list, whose result comes back through giftList.
     */
    override fun onLikeClick(entity: UserPublishBean.DataBean.ListBean, view: View) {
        QuickPopupBuilder.with(context)
            .contentView(R.layout.popup_like_bg)
            .config(
                QuickPopupConfig()
                    .gravity(Gravity.TOP)
                    .withClick(R.id.tv_like, View.OnClickListener { mvpPresenter.like(entity.id) }, true)
                    .withClick(R.id.tv_award, View.OnClickListener { mvpPresenter.giftList(entity.id) }, true)
            ).show(view)
    }

    override fun onShareClick(entity: UserPublishBean.DataBean.ListBean) {

        // Types 1, 2 and 4 carry their own title; every other type falls back to the app name.
        val title = when (entity.type) {
            1, 2, 4 -> {
                entity.title
            }
            else -> {
                getString(R.string.app_name)
            }
        }
        // Only type 1 shares sub_title; every other type shares its content text.
        val msg = when (entity.type) {
            1 -> {
                entity.sub_title
            }
            else -> {
                entity.content
            }
        }

        // Types 1 and 2 use the cover. Other types use the first entry of the comma-separated
        // images, so "a.jpg,b.jpg" gives "a.jpg", and null images give an empty string.
        val imgUrl = when (entity.type) {
            1, 2 -> {
                entity.cover.formatStr()!!
            }
            else -> {
                entity.images?.split(",")?.let {
                    it[0]
                } ?: ""
            }
        }
        ShareUtil.showShareView(
            false, activity!!, loadLayout, title, msg,
            imgUrl, entity.share_url.formatStr()!!, object : ShareUtil.OnShareActionListener {
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    // The share is reported to the server only from the completion callback.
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
        IntentUtil.intentDetail(activity, id, type)
    }

    /**
     * Called by the presenter with one page of results; a failed request still goes through
     * formatList with isSucceed false.
     */
    fun userPublishList(bean: UserPublishBean?, refreshType: Int, isSucceed: Boolean) {

        // Pairing small videos shortens the page, so whether it was full is read before it.
        val isFullPage = (bean?.data?.list?.size ?: 0) >= RecycleType.REQUESTNUM
        // The list extension reshapes the raw entries before the four-argument formatList applies
        // them according to refreshType, together with isFullPage.
        formatList(bean?.data?.list?.formatList(), refreshType, isSucceed, isFullPage)
        if (isSucceed) {
            // The page counter moves only on success, and a missing pageNumber falls back to 1.
            setPage(bean?.data?.pageNumber ?: 1)
        }

    }

    /**
     * A data value of 1 means the post is now liked and the count goes up; any other value lowers
     * it. For example, likeCount 5 with data 1 becomes 6. Paired type 2 rows are searched through
     * their smallBean entries, because the outer row id is not the post id.
     */
    fun likeSucceed(pId: Int, bean: LikeBean) {

        for (it in homeListAdapter.data) {
            if (it.type == 2 && it.isShowTwo) {
                it.smallBean.filter {
                    it.id == pId
                }.forEach {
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
        // If the fragment is detached, activity is null and the redraw is skipped.
        activity?.runOnUiThread { homeListAdapter.notifyDataSetChanged() }
    }

    fun collectSucceed(pId: Int, bean: LikeBean) {
        // Only top-level row ids are compared here, so entries inside a paired smallBean row are
        // not matched.
        for (it in homeListAdapter.data.filter { pId == it.id }) {
            it.is_favorite = bean.data
            it.favoriteCount = if (bean.data == 1) it.favoriteCount + 1 else it.favoriteCount - 1
        }
        homeListAdapter.notifyDataSetChanged()
    }

    fun giftList(bean: GiftListBean, pId: Int) {

        // Null data or an empty gift list shows a toast and opens no popup.
        if (bean.data?.gift.isNullOrEmpty()) {
            "暂无礼物信息".showToast()
            return
        }
        // One adapter is reused for every popup; replaceData swaps its contents each time.
        awardGiftAdapter.replaceData(bean.data!!.gift)
        val comPopupView = ComPopupView(activity, R.layout.dialog_award_gift).apply {
            contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
            contentView.findViewById<TextView>(R.id.tvRecharge)
                .setOnClickListener {
                    // Opens the recharge screen with the current coin balance passed under the key
                    // "gold".
                    this@UserPublishFragment.startIntentMap(BugGoldActivity::class.java, mapOf("gold" to bean.data!!.coin))
                }
            contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data!!.coin.toString()
            contentView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                // The listener is set again for each popup, so a tap uses this call's pId and coin
                // balance.
                awardGiftAdapter.setOnItemClickListener { _, _, position ->
                    val giftBean = awardGiftAdapter.data[position]
                    giftAward(giftBean.price_android, pId, giftBean.id, bean.data!!.coin)
                    dismiss()
                }
                // Lays the gifts out in four columns.
                layoutManager = FullyGridLayoutManager(activity, 4)
                adapter = awardGiftAdapter
            }
        }

        comPopupView.show(loadLayout)

    }

    /**
     * Asks for a gift quantity and checks the adderView's money total against the balance. For
     * example, money 6.0 with myMoney 5.0 opens the recharge screen instead of calling sendGift.
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        val popup = QuickPopupBuilder.with(activity)
            .contentView(R.layout.dialog_gift_award)
            .config(QuickPopupConfig().gravity(Gravity.CENTER))
            .show()
        popup.contentView.findViewById<adderView>(R.id.adderView).apply {
            this.unitMoney = unitMoney
            setOnSureChangeListener { num ->
                if (this.money > myMoney) {
                    "金币不足".showToast()
                    this@UserPublishFragment.startIntentMap(BugGoldActivity::class.java, mapOf("gold" to myMoney))
                } else mvpPresenter.sendGift(pId, gId, num)
                // The popup closes in both branches.
                popup.dismiss()
            }
        }
    }

    fun sendGiftSucceed() {
        "赠送成功".showToast(R.drawable.liwu_toast)
    }

    override fun onDestroy() {
        // The adapter is torn down before this fragment stops receiving events.
        homeListAdapter.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread and copies like, favorite and view counts or deletions made on a
     * detail screen into the matching row. In a pair, a deletion of either entry removes the whole
     * row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateItem(detailEvent: DetailEvent) {
        // iterate over a copy, items may be removed from the adapter data
        for (it in homeListAdapter.data.toList()) {
            val id = detailEvent.id
            val view = detailEvent.view
            val isLike = detailEvent.is_like
            val likeCount = detailEvent.likeCount
            val isFavorite = detailEvent.is_favorite
            val favoriteCount = detailEvent.favoriteCount
            val delete = detailEvent.isDelete
            // Type 2 rows shown as pairs hold two smallBean entries; a single one matches on its own id.
            if (it.type == 2 && it.isShowTwo) {
                val first = it.smallBean[0]
                if (first.id == id) {
                    if (delete) homeListAdapter.data.remove(it)
                    else {
                        first.view = view
                        first.is_like = isLike
                        first.likeCount = likeCount
                        first.is_favorite = isFavorite
                        first.favoriteCount = favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
                val second = it.smallBean[1]
                if (second.id == id) {
                    if (delete) homeListAdapter.data.remove(it)
                    else {
                        second.view = view
                        second.is_like = isLike
                        second.likeCount = likeCount
                        second.is_favorite = isFavorite
                        second.favoriteCount = favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            } else {
                if (it.id == id) {
                    if (delete) homeListAdapter.data.remove(it)
                    else {
                        it.view = view
                        it.is_like = isLike
                        it.likeCount = likeCount
                        it.is_favorite = isFavorite
                        it.favoriteCount = favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            }
        }
        // When deletions have emptied the list, the loading state is shown again.
        if (homeListAdapter.data.isEmpty()) loadLayout.showLoad()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateIssue(issueEvent: UpdateIssueEvent) {
        // Any issue update resets this list to loading, unless the list was created with type 2.
        if (type != 2) {
            loadLayout.showLoad()
        }
    }
}
