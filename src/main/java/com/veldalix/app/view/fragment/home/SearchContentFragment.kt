/*
 * Shows search results as a refreshable list with a fixed header that holds the result count and
 * two drop-down filters, and handles like, reward, share and collect actions on each row. Refresh
 * and load-more ask the hosting SearchActivity's presenter to search with the current key, page,
 * sort code seq and type code; results come back through searchContent, which regroups the items
 * and updates the count. Action results return through likeSucceed, collectSucceed and giftList,
 * which patch rows in the adapter's data in place and redraw. DetailEvent posts over EventBus
 * reach updateItem between initView and onDestroy. setSearchKey must be called before a refresh
 * does anything, as a blank key stops it.
 */
package com.veldalix.app.view.fragment.home

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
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
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.SearchTypeBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.presenter.home.SearchContentFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.adderView
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.veldalix.app.view.activity.home.SearchActivity
import com.veldalix.app.view.adapter.AwardGiftAdapter
import com.veldalix.app.view.adapter.HomeListAdapter
import com.veldalix.app.view.adapter.SearchTypeAdapter
import com.veldalix.app.view.widget.CommonPopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * Rows are UserPublishBean list items, and the fragment is also the adapter's listener for row
 * actions.
 */
class SearchContentFragment : BaseRefreshFragment<SearchContentFragmentPresenter, UserPublishBean.DataBean.ListBean>(), HomeListAdapter.OnLikeClickListener {
    override fun initPresenter(): Class<SearchContentFragmentPresenter> = SearchContentFragmentPresenter::class.java

    companion object {
        fun getInstance(): SearchContentFragment {
            return SearchContentFragment()
        }
    }

    /**
     * Only one drop-down exists at a time; showPopup dismisses a showing one before building the
     * next.
     */
    private var popupWindow: CommonPopupWindow? = null
    private var tvResultNumber: TextView? = null
    private var tvSort: TextView? = null
    private var tvType: TextView? = null
    /**
     * Empty until setSearchKey; while blank, onXRefresh sends no request and choosing a filter
     * does not show the load state.
     */
    private var content: String = ""
    /**
     * Sort code sent with each search; -1 is the first sort option, and only the sort drop-down
     * changes it.
     */
    var seq: Int = -1
        private set
    /**
     * Content type code sent with each search; -1 is the first type option, and only the type
     * drop-down changes it.
     */
    var type: Int = -1
        private set

    private val homeListAdapter by lazy {
        HomeListAdapter()
    }

    /**
     * Lazy and kept for the fragment's life, so each reward dialog refills the same adapter.
     */
    private val awardGiftAdapter by lazy {
        AwardGiftAdapter()
    }

    override fun initAdapter(): HomeListAdapter {
        return homeListAdapter
    }

    override fun isAutoLoading(): Boolean {
        return false
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; updateItem only receives events between the two
        // calls.
        EventBus.getDefault().register(this)
        setRecyclerBackground(Color.parseColor("#F4F4F4"))
        val fixedHeadView = View.inflate(activity, R.layout.layout_search_content_head, null)
        tvResultNumber = fixedHeadView.findViewById(R.id.tvResultNumber)
        tvSort = fixedHeadView.findViewById(R.id.tvSort)
        tvType = fixedHeadView.findViewById(R.id.tvType)
        addFixedHead(fixedHeadView)
        // Each option pairs a label with the code stored in seq; popupType 1 marks the sort
        // drop-down.
        tvSort!!.setOnClickListener {
            showPopup(fixedHead, arrayListOf(SearchTypeBean("综合排序", -1), SearchTypeBean("最新", 1), SearchTypeBean("点赞最多", 2), SearchTypeBean("收藏最多", 3)), 1)
        }
        // Same layout as the sort drop-down, but popupType 2 sends the chosen code to type.
        tvType!!.setOnClickListener {
            showPopup(fixedHead, arrayListOf(SearchTypeBean("全部", -1), SearchTypeBean("视频", 1), SearchTypeBean("小视频", 2), SearchTypeBean("文章", 3)), 2)
        }
    }

    override fun initEvent() {
        homeListAdapter.setOnLikeClickListener(this)
        homeListAdapter.setOnItemClickListener { _, _, i ->
            IntentUtil.intentDetail(activity, homeListAdapter.data[i].id, homeListAdapter.data[i].type)
        }
    }

    override fun initData() {

    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        // A blank key returns before any request, so nothing is searched until a key is set.
        if (content.isBlank()) return
        (activity as? SearchActivity)?.mvpPresenter?.searchContent(content, pageNumber, seq, type, refreshType)
    }

    /**
     * Sends the same request as a refresh, using the page number the base class passes for the
     * next page.
     */
    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        (activity as? SearchActivity)?.mvpPresenter?.searchContent(content, pageNumber, seq, type, refreshType)
    }

    fun setSearchKey(key: String) {
        this.content = key
    }

    override fun onLikeClick(entity: UserPublishBean.DataBean.ListBean, tvLike: View) {
        // Shows a small menu above the like button: one entry sends the like for the row id, the
        // other fetches the gift list, whose answer arrives in giftList.
        QuickPopupBuilder.with(context)
            .contentView(R.layout.popup_like_bg)
            .config(
                QuickPopupConfig()
                    .gravity(Gravity.TOP)
                    .withClick(
                        R.id.tvLike, View.OnClickListener {
                            mvpPresenter.like(entity.id)
                        }, true
                    )
                    .withClick(
                        R.id.tvReward, View.OnClickListener {
                            mvpPresenter.giftList(entity.id)
                        }, true
                    )
            )
            .show(tvLike)
    }

    override fun onShareClick(entity: UserPublishBean.DataBean.ListBean) {
        ShareUtil.showShareView(
            false,
            activity!!,
            loadLayout,
            when (entity.type) {
                // Title: types 1, 2 and 4 share their own title, and any other type shares the app
                // name.
                1, 2, 4 -> {
                    entity.title
                }
                else -> {
                    getString(R.string.app_name)
                }
            },
            when (entity.type) {
                // Text: type 1 uses the subtitle, and every other type uses the body content.
                1 -> entity.sub_title
                else -> entity.content
            },
            when (entity.type) {
                // Image: types 1 and 2 use the cover; others take the first entry of the
                // comma-separated images, e.g. "a.jpg,b.jpg" gives "a.jpg", or an empty string
                // when images is null.
                1, 2 -> formatStr(entity.cover)!!
                else -> {
                    entity.images?.split(",")?.get(0) ?: ""
                }
            },
            formatStr(entity.share_url)!!,
            object : ShareUtil.OnShareActionListener {
                // Only a finished share reports back, through shareCount with the row id.
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    presenter.shareCount(entity.id)
                }

                override fun onDelete() {
                }
            }
        )
    }

    override fun onCollectClick(entity: UserPublishBean.DataBean.ListBean) {
        mvpPresenter.collect(entity.id)
    }

    override fun onSmallClick(type: Int, id: Int) {
        IntentUtil.intentDetail(activity, id, type)
    }


    fun searchContent(bean: UserPublishBean?, refreshType: Int, isSucceed: Boolean) {
        // Pairing small videos shortens the page, so whether it was full is read before it.
        val isFullPage = (bean?.data?.list?.size ?: 0) >= RecycleType.REQUESTNUM
        // The list's formatList extension regroups the raw items before the base class appends or
        // replaces them.
        formatList(bean?.data?.list?.formatList(), refreshType, isSucceed, isFullPage)
        if (isSucceed) {
            // The page number is updated only after success and defaults to 1 when the response
            // has none, so a failed load leaves paging where it was.
            setPage(bean?.data?.pageNumber ?: 1)
        }
        // The count is read from the adapter after the merge, so it is the number of rows shown,
        // with a paired row counted once.
        tvResultNumber?.text = "${homeListAdapter.data.size.toCount()}结果"
    }


    /**
     * Applies a like toggle: bean.data of 1 means liked and adds one, and any other value
     * subtracts one, e.g. a likeCount of 5 becomes 6 or 4.
     */
    fun likeSucceed(pId: Int, bean: LikeBean) {
        homeListAdapter.data.forEach {

            // Paired rows are searched through their nested items only, not by their own id.
            if (it.type == 2 && it.isShowTwo) {
                val matches = ArrayList<UserPublishBean.DataBean.ListBean>()
                it.smallBean.forEach { small ->
                    if (small.id == pId) {
                        matches.add(small)
                    }
                }
                matches.forEach { match ->
                    match.is_like = bean.data
                    match.likeCount = if (bean.data == 1) match.likeCount + 1 else match.likeCount - 1
                }
            } else {
                if (it.id == pId) {
                    it.is_like = bean.data
                    it.likeCount = if (bean.data == 1) it.likeCount + 1 else it.likeCount - 1
                }
            }

        }
        // The redraw goes through the activity's UI thread; with no activity attached, the data
        // changes but the list is not redrawn.
        activity?.runOnUiThread {
            homeListAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Counts favourites the same way likeSucceed counts likes, e.g. a favoriteCount of 3 becomes 4
     * when bean.data is 1 and 2 otherwise; only top-level row ids are compared, so nested items of
     * paired rows are not searched.
     */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        val matches = ArrayList<UserPublishBean.DataBean.ListBean>()
        homeListAdapter.data.forEach {
            if (pId == it.id) {
                matches.add(it)
            }
        }
        matches.forEach { match ->
            match.is_favorite = bean.data
            match.favoriteCount = if (bean.data == 1) match.favoriteCount + 1 else match.favoriteCount - 1
        }
        homeListAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the reward dialog for item pId, listing the gifts and the user's coin balance from the
     * same response.
     */
    fun giftList(bean: GiftListBean, pId: Int) {
        // Null data or an empty gift list shows a toast and opens no dialog.
        if (bean.data?.gift.isNullOrEmpty()) {
            showToast("暂无礼物信息")
            return
        }
        awardGiftAdapter.replaceData(bean.data!!.gift)
        val dialog = ComPopupView(activity, R.layout.dialog_award_gift)
        dialog.contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        // Recharge opens the gold purchase screen and passes the current balance under the key
        // "gold".
        dialog.contentView.findViewById<TextView>(R.id.tvRecharge).setOnClickListener { startIntentMap(BugGoldActivity::class.java, mapOf("gold" to bean.data!!.coin)) }
        dialog.contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data!!.coin.toString()
        val rvGift = dialog.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // Set again on each call so the click uses this call's pId and balance; tapping a gift
        // closes the list and opens the quantity popup.
        awardGiftAdapter.setOnItemClickListener { _, _, i ->
            giftAward(awardGiftAdapter.data[i].price_android, pId, awardGiftAdapter.data[i].id, bean.data!!.coin)
            dialog.dismiss()
        }
        // Shows four gifts per grid row.
        rvGift.layoutManager = FullyGridLayoutManager(activity, 4)
        rvGift.adapter = awardGiftAdapter
        dialog.show(loadLayout)
    }

    /**
     * Shows a quantity picker priced at unitMoney each; on confirm, the total in adderView.money
     * is compared with the balance myMoney.
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        val popup = QuickPopupBuilder.with(activity)
            .contentView(R.layout.dialog_gift_award)
            .config(QuickPopupConfig().gravity(Gravity.CENTER))
            .show()
        val adderView = popup.contentView.findViewById<adderView>(R.id.adderView)
        adderView.setUnitMoney(unitMoney)
        adderView.setOnSureChangeListener { count ->
            if (adderView.money > myMoney) {
                showToast("金币不足")
                startIntentMap(BugGoldActivity::class.java, mapOf("gold" to myMoney))
            } else {
                mvpPresenter.sendGift(pId, gId, count)
            }
            // The popup closes whether or not the gift was sent.
            popup.dismiss()
        }
    }

    fun sendGiftSucceed() {
        showToast("赠送成功", R.drawable.liwu_toast)
    }

    /**
     * Builds the drop-down and anchors it under view; popupType 1 edits seq and the sort label,
     * and any other value edits type and the type label.
     */
    private fun showPopup(view: View, dataList: ArrayList<SearchTypeBean>, popupType: Int) {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        (if (popupType == 1) tvSort else tvType)?.isSelected = true
        // Rebuilt on every tap, so the adapter always holds the list passed in.
        popupWindow = CommonPopupWindow.Builder(activity)
            .setView(R.layout.layout_search_drop_down)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setAnimationStyle(R.style.AnimDown)
            .setViewOnclickListener(object : CommonPopupWindow.ViewInterface {
                override fun getChildView(view: View, layoutResId: Int) {

                    // Only the drop-down layout gets wired; any other layout id is left untouched.
                    if (layoutResId == R.layout.layout_search_drop_down) {
                        val rvResult = view.findViewById<RecyclerView>(R.id.recyclerView)
                        val viewLine = view.findViewById<View>(R.id.view)
                        // Tapping this view closes the drop-down without changing any code.
                        viewLine.setOnClickListener { popupWindow?.dismiss() }
                        val searchTypeAdapter = SearchTypeAdapter(dataList)
                        rvResult.layoutManager = LinearLayoutManager(activity)
                        rvResult.adapter = searchTypeAdapter
                        searchTypeAdapter.setOnItemClickListener { _, _, position ->
                            if (popupType == 1) {
                                seq = searchTypeAdapter.data[position].type
                                tvSort?.text = searchTypeAdapter.data[position].name
                            } else {
                                type = searchTypeAdapter.data[position].type
                                tvType?.text = searchTypeAdapter.data[position].name
                            }
                            // The new code is stored but no request is made here; only the load
                            // state is shown, and only when a key exists.
                            if (!content.isBlank()) loadLayout?.showLoad()
                            popupWindow?.dismiss()
                        }
                    }
                }
            })
            .setOutsideTouchable(true)
            .create()
        popupWindow?.showAsDropDown(view)
        // Whichever drop-down closes, both labels lose their highlight.
        popupWindow?.setOnDismissListener {
            tvSort?.isSelected = false
            tvType?.isSelected = false
        }
    }

    /**
     * Adapter clean-up and unregistering happen before the base class tears down.
     */
    override fun onDestroy() {
        homeListAdapter.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Type 2 rows shown as pairs carry two nested items in smallBean, and either one can match the
     * event id; other rows, a single type 2 among them, match on their own id. On delete, the
     * whole row is removed, not just the nested item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateItem(detailEvent: DetailEvent) {
        // iterate over a copy, items may be removed from the adapter data below
        homeListAdapter.data.toList().forEach {
            if (it.type == 2 && it.isShowTwo) {
                // Indexes 0 and 1 are both read, so a paired row is expected to hold two nested
                // items, and either half can be updated.
                if (it.smallBean[0].id == detailEvent.id) {
                    // Removal changes the live adapter data while the loop walks the copy.
                    if (detailEvent.isDelete) homeListAdapter.data.remove(it) else {
                        it.smallBean[0].view = detailEvent.view
                        it.smallBean[0].is_like = detailEvent.is_like
                        it.smallBean[0].likeCount = detailEvent.likeCount
                        it.smallBean[0].is_favorite = detailEvent.is_favorite
                        it.smallBean[0].favoriteCount = detailEvent.favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
                if (it.smallBean[1].id == detailEvent.id) {
                    if (detailEvent.isDelete) homeListAdapter.data.remove(it) else {
                        it.smallBean[1].view = detailEvent.view
                        it.smallBean[1].is_like = detailEvent.is_like
                        it.smallBean[1].likeCount = detailEvent.likeCount
                        it.smallBean[1].is_favorite = detailEvent.is_favorite
                        it.smallBean[1].favoriteCount = detailEvent.favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            } else {
                if (it.id == detailEvent.id) {
                    if (detailEvent.isDelete) homeListAdapter.data.remove(it) else {
                        it.view = detailEvent.view
                        it.is_like = detailEvent.is_like
                        it.likeCount = detailEvent.likeCount
                        it.is_favorite = detailEvent.is_favorite
                        it.favoriteCount = detailEvent.favoriteCount
                    }
                    homeListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
