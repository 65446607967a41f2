/*
 * Shows one work's detail page: its body (plain text, an image banner or a video, chosen by the
 * "type" extra), a paged comment list, recommended works and actions for like, collect, follow,
 * share, delete and gifts. Each action goes to the presenter, and results come back through the
 * public methods below, such as worksDetail, worksCommentList, likeSucceed and collectSucceed,
 * which update views and local counters. The like, favorite and comment counters start from the
 * loaded detail and change only in those result methods or in onActivityResult. On destroy, the
 * final like and collect state and the counters are posted on EventBus.
 */
package com.veldalix.app.view.activity.home

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.constant.ComConstant
import com.sylario.frame.entity.PreViewEntity
import com.sylario.frame.util.ImagePerViewUtil
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.sylario.frame.widget.view.ComPopupView
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMap
import com.renvalor.news.utils.startIntentMapForResult
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.presenter.home.TextVideoDetailActivityPresenter
import com.veldalix.app.utils.BannerUtil
import com.veldalix.app.utils.BitmapProviderFactory
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.utils.adderView
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.adapter.AwardGiftAdapter
import com.veldalix.app.view.adapter.RecommendAdapter
import com.veldalix.app.view.adapter.TextVideoCommentAdapter
import com.luck.picture.lib.R as PictureR
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_text_video.*

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class TextVideoDetailActivity : BaseMvpActivity<TextVideoDetailActivityPresenter>(), TextVideoCommentAdapter.OnCommentClickListener {

    /**
     * Set only when a detail result arrives. While it is null, postEvent posts nothing, so leaving
     * before the detail loads sends no state event.
     */
    private var detailBean: WorksDetailBean.DataBean.DetailBean? = null

    /**
     * Read from the Serializable map passed under the "map" extra. The !! throws on first access
     * if the map has no "id" entry.
     */
    private val id: Int by lazy {
        (intent.getSerializableExtra("map") as Map<*, Int>)["id"]!!
    }
    /**
     * Picks the body layout in worksDetail (1 subtitle only, 4 image banner, 2 video) and the
     * share cover source.
     */
    private val currentType: Int by lazy { (intent.getSerializableExtra("map") as Map<*, Int>)["type"]!! }

    /**
     * The last comment page number reported by the server. Load-more asks for page + 1, and only
     * non-update results change it.
     */
    private var page = 1
    /**
     * Time of the last tap on the main like button, checked against likeDuration to skip repeat
     * requests.
     */
    var likeTime: Long = 0
    private var orientationUtils: OrientationUtils? = null
    /**
     * Local copies of the detail counters, changed by +1/-1 in the success callbacks and sent in
     * postEvent.
     */
    private var likeCount = 0
    private var commentCount = 0
    private var favoriteCount = 0
    private var repostCount = 0


    private val textVideoCommentAdapter by lazy { TextVideoCommentAdapter() }
    private val recommendAdapter by lazy { RecommendAdapter() }
    private val awardGiftAdapter by lazy { AwardGiftAdapter() }
    /**
     * Debounce window in milliseconds shared by the main, comment and reply like buttons.
     */
    var likeDuration: Long = 1_000
    /**
     * LinkedHashMap is a HashMap subclass, so the declared type accepts it.
     */
    var lastClickTimeMap: HashMap<Int, Long> = linkedMapOf()
    /**
     * Because the key is the comment row, all replies under one comment share one timestamp.
     */
    var replyTimeMap: HashMap<Int, Long> = linkedMapOf()

    override fun initLayoutRes(): Int {
        return R.layout.activity_text_video
    }

    override fun initPresenter(): Class<TextVideoDetailActivityPresenter> {
        return TextVideoDetailActivityPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout
            .setOnLoadListener(object : OnLoadListener {
                override fun onLoad() {
                    // Loads the detail and the first comment page together. Both results arrive
                    // through worksDetail and worksCommentList.
                    mvpPresenter.worksDetail(id)//详情页-详情详情
                    mvpPresenter.worksCommentList(id, 1)//详情页-详情评论列表
                }

            })
            .setLayoutState(ComConstant.State.LOADING)
    }

    /**
     * Both lists scroll vertically. The adapters are filled later by worksDetail and
     * worksCommentList.
     */
    override fun initData() {//详情页-推荐列表
        recyclerRecommend.layoutManager = LinearLayoutManager(this)
        recyclerRecommend.adapter = recommendAdapter

        commentRecycler.layoutManager = LinearLayoutManager(this@TextVideoDetailActivity)
        commentRecycler.adapter = textVideoCommentAdapter
    }

    override fun initEvent() {
        textVideoCommentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // page advances only when the result arrives, so a second trigger before then asks
                // for the same page again.
                mvpPresenter.worksCommentList(id, page + 1)//详情页-详情评论列表
            }

        }, commentRecycler)
        textVideoCommentAdapter.setOnCommentClickListener(this)

        cvCollect.setOnClickListener {
            // Stays disabled until showAnim's closing animation or collectError turns it back on,
            // which blocks double requests.
            cvCollect.isEnabled = false
            mvpPresenter.collect(id)
        }
        cvLike.setOnClickListener {
            // A tap is dropped only when the button is already liked and the last tap was within
            // likeDuration. Example: like at t=0 sends a request, a tap at t=500 only replays the
            // animation, and a tap at t=1600 unlikes. likeTime is reset on every tap, so a run of
            // fast taps keeps the window open.
            if (!(likeTime != 0L && System.currentTimeMillis() - likeTime <= likeDuration && ivLike.isSelected)) {

                // Toggled before the request. likeSucceed then sets the state from the server
                // value.
                ivLike.isSelected = !ivLike.isSelected
                // The second argument is the weight that likeSucceed switches on: 1 work, 2
                // comment, 3 reply.
                mvpPresenter.like(id, 1)

            }
            likeTime = System.currentTimeMillis()
            if (ivLike.isSelected) {
                likeAnim(ivLike)
            }

        }
        tvSayAny.setOnClickListener {
            // Request code 1: onActivityResult reloads comment page 1 and raises the comment
            // count.
            startIntentMapForResult(
                1,
                DetailReplyActivity::class.java,
                mapOf("id" to id, "type" to 1)
            )
        }

        recommendAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                IntentUtil.intentDetail(
                    this@TextVideoDetailActivity,
                    recommendAdapter.data[position].id,
                    recommendAdapter.data[position].type
                )
                // Closes this screen so the chosen work's detail replaces it.
                finish()
            }
        }

        ivGift.setOnClickListener {

            mvpPresenter.giftList(id)

        }

        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                // The back key first leaves full-screen video, if it is showing, and closes the
                // activity only when it is not.
                if (GSYVideoManager.backFromWindowFull(this@TextVideoDetailActivity)) {
                    return
                }
                finish()
            }
        })


    }

    /**
     * On failure the whole load layout shows the failed state. On success it fills
     * recommendations, then the detail views.
     */
    fun worksDetail(bean: WorksDetailBean?, isSucceed: Boolean) {
        if (isSucceed) {
            loadLayout.showSucceed()
            val adviceList = bean?.data?.advice

            // The recommend card is hidden when the advice list is null or empty.
            if (adviceList.isNullOrEmpty()) {//详情页-详情详情
                cvRecommend.visibility = View.GONE
            } else {
                cvRecommend.visibility = View.VISIBLE
                recommendAdapter.replaceData(adviceList)//详情页-详情详情
            }
            bean?.data?.detail?.let { detail ->

                setRightImage(R.drawable.title_more).setOnClickListener {

                    val content = this.formatStr(detail.content)
                    // Video works share their cover. Other types share the first entry of the
                    // comma-separated images, e.g. "a.jpg,b.jpg" gives "a.jpg", or "" when images
                    // is null.
                    val cover = when (currentType) {
                        2 -> formatStr(detail.cover)
                        else -> detail.images?.split(",")?.get(0) ?: ""
                    }
                    // The first argument tells the share view whether the current user owns this
                    // work.
                    ShareUtil.showShareView(
                        detail.uId == UserUtil.userId(),
                        this,
                        loadLayout,
                        this.formatStr(detail.title)!!,
                        content!!,
                        cover!!,
                        bean.data?.share_url?.let { this.formatStr(it) }!!,
                        object : ShareUtil.OnShareActionListener {
                            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                                // Bumps the share count on the server. shareCount() below raises
                                // the shown number.
                                presenter.shareCount(id)
                            }

                            override fun onDelete() {
                                // pushSucceed handles the result: it posts a delete event and
                                // closes the screen.
                                presenter.deletePush(id)//详情页-删除
                            }
                        }
                    )
                }
                // Stored for postEvent, and the counters are reset from the server values.
                detailBean = detail
                likeCount = detail.likeCount
                commentCount = detail.commentCount
                favoriteCount = detail.favoriteCount
                ivCollect.isSelected = detail.is_favorite == 1
                ivLike.isSelected = detail.is_like == 1
                tvAnswerNumber.text = detail.commentCount.toCount() + "条评论"
                tvTextVideoLike.text = detail.likeCount.toCount()
                tvTextVideoCollectNumber.text = favoriteCount.toCount()
                sdvIcon.setOnClickListener {
                    IntentUtil.intentUserInfo(this, detail.uId)
                }
                tvTitle.text = this.formatStr(detail.title)
                sdvIcon.loadImage(detail.avatar)
                tvNickName.text = this.formatStr(detail.nick_name)
                tvLabel.text = this.formatStr(detail.labelName)
                tvLook.text = detail.view.toCount()
                repostCount = detail.repost
                tvShare.text = detail.repost.toCount()
                tvFansNumber.text = "${detail.fans}粉丝"
                tvAttention.text = if (detail.is_follow == 1) "已关注" else "关注"
                tvAttention.isSelected = detail.is_follow == 1
                // Types other than 1, 4 and 2 show only the shared header fields.
                when (currentType) {
                    1 -> {
                        tvSubTitle.text = formatStr(detail.sub_title)
                    }
                    4 -> {
                        tvSubTitle.text = detail.content?.let { this.formatStr(it) }
                        // Images come from the comma-separated string. It slides every 1500 ms
                        // with a numeric indicator on the right.
                        banner.setBannerStyle(BannerConfig.NUM_INDICATOR)
                            .setIndicatorGravity(BannerConfig.RIGHT)
                            .setImageLoader(BannerUtil())
                            .setImages(detail.images?.split(","))
                            .setOnBannerListener(object : OnBannerListener {
                                override fun OnBannerClick(position: Int) {
                                    // The preview list is rebuilt from the same string, so the
                                    // clicked banner position matches the preview index.
                                    detail.images?.split(",")?.apply {
                                        val perViewEntitys = ArrayList<PreViewEntity>()
                                        this.forEach {
                                            perViewEntitys.add(PreViewEntity(it))
                                        }
                                        ImagePerViewUtil.imagePerView(perViewEntitys, position, this@TextVideoDetailActivity)
                                    }

                                }
                            })
                            .setDelayTime(1500).start()
                        banner.visibility = View.VISIBLE
                    }
                    // Video type: landscape is locked in full screen, and the full-screen button
                    // goes through resolveFullBtn.
                    2 -> {
                        tvSubTitle.text = this.formatStr(detail.content)
                        smallPlay.visibility = View.VISIBLE
                        smallPlay.setLockLand(true)
                        smallPlay.setNeedLockFull(true)
                        smallPlay.isShowTimeAndShare(true, false)
                            .urlToTime(detail.video, detail.video_time)
                            .play(detail.video, "", detail.cover).fullscreenButton
                            .setOnClickListener {
                                resolveFullBtn()
                            }
                    }
                }
                // followSucceed sets the label and selected state from the server result.
                tvAttention.setOnClickListener {
                    mvpPresenter.follow(detail.uId)
                }
                logd("it.likeCount:___${detail.likeCount}-----it.likeCount.toCount:${detail.likeCount.toCount()}")
            }
        } else {
            loadLayout.showFailed()
        }
    }

    /**
     * isUpdate merges refreshed rows into the existing items by id, keeping their order and count.
     * Otherwise the page number decides whether to replace or append. Any failure marks load-more
     * as failed.
     */
    fun worksCommentList(isSucceed: Boolean, data: WorksCommentBean?, isUpdate: Boolean) {
        if (isSucceed) {
            if (isUpdate) {
                // Each returned comment is matched by id against every loaded row. Returned rows
                // that are not loaded are ignored.
                data?.data?.list?.forEach { bean ->
                    textVideoCommentAdapter.data.forEach { listBean ->
                        when (listBean.id) {
                            bean.id -> {
                                listBean.created_time = bean.created_time
                                listBean.images = bean.images
                                listBean.is_follow = bean.is_follow
                                listBean.auth_state = bean.auth_state
                                listBean.likeCount = bean.likeCount
                                listBean.avatar = bean.avatar
                                listBean.content = bean.content
                                listBean.commentCount = bean.commentCount
                                listBean.is_like = bean.is_like
                                listBean.nick_name = bean.nick_name
                                listBean.nick_name = bean.nick_name
                                listBean.reply = bean.reply
                            }
                        }
                    }
                }
                textVideoCommentAdapter.notifyDataSetChanged()
            } else {
                // A missing page number counts as 1, which replaces the whole list.
                page = data?.data?.pageNumber ?: 1
                data!!.data.apply {
                    if (page == 1) {
                        textVideoCommentAdapter.replaceData(list)//详情页-详情评论列表
                    } else {
                        textVideoCommentAdapter.addData(list)//详情页-详情评论列表
                    }
                    // On the last page, load-more ends (true hides its footer). Otherwise it
                    // re-arms for the next page.
                    if (isLastPage) textVideoCommentAdapter.loadMoreEnd(true) else textVideoCommentAdapter.loadMoreComplete()

                }
            }

        } else {
            textVideoCommentAdapter.loadMoreFail()
        }
    }

    /**
     * Same debounce rule as the main like button, but timed per adapter position.
     */
    override fun onLikeClick(bean: WorksCommentBean.DataBean.ListBean, like: View, position: Int) {
        val updateTime = lastClickTimeMap[position]
        // Keyed by adapter position, not comment id. The liked state is read from the view toggled
        // just below, since the row data changes only when likeSucceed applies the server result.
        if (!(updateTime != null && System.currentTimeMillis() - updateTime <= likeDuration &&
                like.isSelected)
        ) {
            like.isSelected = !like.isSelected
            mvpPresenter.like(bean.id, 2)
        }
        lastClickTimeMap[position] = System.currentTimeMillis()
        if (like.isSelected) {
            likeAnim(
                like
            )
        }

    }

    /**
     * Request code 2. The comment id goes as both "id" and "cId", so the result can find the
     * comment's page.
     */
    override fun onReplyClick(bean: WorksCommentBean.DataBean.ListBean) {
        this.startIntentMapForResult(
            2,
            ReplyActivity::class.java,
            mapOf("id" to bean.id, "cId" to bean.id, "type" to 2)
        )
    }


    override fun onReplyLikeClick(position: Int, bean: WorksCommentBean.DataBean.ListBean.ReplyBean, likeView: View) {
        val updateTime = replyTimeMap[position]
        // As for comment likes, this check uses the view's selected state. The timestamp is keyed
        // by the comment row position passed from the adapter.
        if (!(updateTime != null && System.currentTimeMillis() - updateTime <= likeDuration && likeView.isSelected)) {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 3, position)
        }
        replyTimeMap[position] = System.currentTimeMillis()
        if (likeView.isSelected) {
            likeAnim(
                likeView
            )
        }
    }

    /**
     * Request code 3 targets the parent comment (cId) and passes the replied user's id.
     */
    override fun onReplyReplyClick(position: Int, bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {
        this.startIntentMapForResult(
            3,
            ReplyActivity::class.java, mapOf("id" to bean.cId, "cId" to bean.cId, "type" to 2, "userId" to bean.uId)
        )
    }

    override fun onUserClick(uId: Int) {
        IntentUtil.intentUserInfo(this, uId)
    }

    fun followSucceed(bean: FollowBean, uId: Int) {
        tvAttention.text = if (bean.data == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.data == 1
    }

    /**
     * pId is the liked target's id and weight selects the target kind. Counts move by one in the
     * direction of the server state. Example: likeCount 10 with data 1 shows 11, and with data 0
     * shows 9.
     */
    fun likeSucceed(pId: Int, bean: LikeBean, weight: Int, position: Int) {
        //详情页-点赞
        if (weight == 1) {
            ivLike.isSelected = bean.data == 1
            tvTextVideoLike.text = if (bean.data == 1) {
                (++likeCount)
            } else {
                (--likeCount)
            }.toCount()
        }

        if (weight == 2) {//详情评论-点赞

            // Every loaded comment with a matching id is updated, wherever it sits in the list.
            textVideoCommentAdapter.data.filter { pId == it.id }.forEach {
                it.is_like = bean.data
                it.likeCount = if (bean.data == 1) {
                    it.likeCount + 1
                } else {
                    it.likeCount - 1
                }
            }
            // The refresh is posted to the UI thread.
            runOnUiThread { textVideoCommentAdapter.notifyDataSetChanged() }
        }
        if (weight == 3) {//回复点赞
            // position picks the comment row, and the reply is then found by id in that row's
            // reply list.
            val replyBeans = textVideoCommentAdapter.data[position].reply
                .filter { pId == it.id }
            replyBeans.forEach {
                it.is_like = bean.data
                it.likeCount = if (bean.data == 1) {
                    it.likeCount + 1
                } else {
                    it.likeCount - 1
                }
            }
            runOnUiThread { textVideoCommentAdapter.notifyDataSetChanged() }


        }

    }

    /**
     * The icon's selected state is set halfway through showAnim, and the count moves one step in
     * the direction of the server state.
     */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        showAnim(bean.data)
        tvTextVideoCollectNumber.text = if (bean.data == 1) {
            (++favoriteCount)
        } else {
            (--favoriteCount)
        }.toCount()
    }

    /**
     * Re-enables the collect button after a failed request.
     */
    fun collectError() {
        cvCollect.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode 1 is the new-comment screen. Codes 2 and 3 are the reply screens, which name
        // the affected comment.
        when (requestCode) {
            1 -> {//详情评论回复

                if (resultCode == Activity.RESULT_OK) {
                    mvpPresenter.worksCommentList(id, 1)
                    tvAnswerNumber.text = "${(++commentCount)}条评论"//详情评论回复
                }
            }
            2, 3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The result intent names the comment in "cId". If it is absent (-1) or not
                    // loaded, nothing is refreshed.
                    val indexOfFirst = textVideoCommentAdapter.data.indexOfFirst {
                        it.id == (data?.getIntExtra("cId", -1)
                            ?: -1)
                    }
                    if (indexOfFirst != -1) {
                        val i = indexOfFirst + 1
                        // Comment pages hold 15 rows. The 1-based row number is rounded up to its
                        // page: index 14 gives i = 15 and page 1, index 15 gives i = 16 and page
                        // 2. Only that page is fetched again, with isUpdate = true, so the rows are
                        // merged in place.
                        val commentPage = if (i % 15 == 0) (i / 15) else (i / 15) + 1
                        mvpPresenter.worksCommentList(id, commentPage, true)
                    }
                }

            }
        }
    }


    /**
     * A null or empty gift list only shows a toast. Otherwise a popup shows the balance and a
     * four-column gift grid. The return inside apply leaves giftList, and the elvis applies only
     * when gift is null, because apply returns its receiver.
     */
    fun giftList(bean: GiftListBean, pId: Int) {
        bean.data?.gift?.apply {
            if (isNullOrEmpty()) {
                showToast("暂无礼物信息")
                return
            }
            awardGiftAdapter.replaceData(this)//礼物列表
            val comPopupView = ComPopupView(this@TextVideoDetailActivity, R.layout.dialog_award_gift)
            comPopupView.contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                comPopupView.dismiss()
            }
            comPopupView.contentView.findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
                // Opens the recharge screen with the current coin balance.
                startIntentMap(this@TextVideoDetailActivity, BugGoldActivity::class.java, mapOf("gold" to bean.data.coin))
            }
            comPopupView.contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data.coin.toString()
            val recyclerView = comPopupView.contentView.findViewById<RecyclerView>(PictureR.id.recyclerView)
            // Picking a gift closes this popup and opens the amount dialog for that gift's Android
            // price.
            awardGiftAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    giftAward(
                        awardGiftAdapter.data[position].price_android,
                        pId,
                        awardGiftAdapter.data[position].id,
                        bean.data.coin
                    )
                    comPopupView.dismiss()
                }

            }
            recyclerView.layoutManager = FullyGridLayoutManager(this@TextVideoDetailActivity, 4)
            recyclerView.adapter = awardGiftAdapter
            comPopupView.show(loadLayout)


        } ?: showToast("暂无礼物信息")

    }

    /**
     * The amount dialog takes the unit price. On confirm, a total from getMoney() above the
     * balance opens recharge; otherwise the gift is sent with the chosen count. The popup closes
     * in both cases.
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        val popup = QuickPopupBuilder.with(this@TextVideoDetailActivity).contentView(R.layout.dialog_gift_award)
            .config(QuickPopupConfig().gravity(Gravity.CENTER)).show()
        with(popup.contentView.findViewById<adderView>(R.id.adderView)) {
            this.setUnitMoney(unitMoney)
            this.setOnSureChangeListener(object : adderView.OnSureChangeListener {
                override fun onSureChange(goldCount: Int) {
                    when (this@with.getMoney() > myMoney) {
                        true -> {//余额不足
                            showToast("金币不足")
                            startIntentMap(this@TextVideoDetailActivity, BugGoldActivity::class.java,
                                mapOf("gold" to myMoney))
                        }

                        else -> mvpPresenter.sendGift(pId, gId, goldCount)


                    }
                    popup.dismiss()
                }

            })
        }
    }

    fun sendGiftSucceed() {
        showToast("赠送成功", R.drawable.liwu_toast)
    }


    override fun onPause() {
        super.onPause()
        // Pauses the shared video player whenever the activity leaves the foreground.
        GSYVideoManager.onPause()
    }

    /**
     * Launches the like burst at the tapped view. x stays an absolute screen coordinate, while y
     * is the view's vertical centre relative to likeLayout. Example: view top 900, height 60,
     * layout top 200 gives y = 730.
     */
    private fun likeAnim(like: View) {
        val location: IntArray = IntArray(2)
        val parentLocation: IntArray = IntArray(2)
        likeLayout.setProvider(BitmapProviderFactory.getHDProvider(this))
        like.getLocationOnScreen(location)
        likeLayout.getLocationOnScreen(parentLocation)
        val x = location[0]
        val y = location[1] - parentLocation[1] + like.height / 2
        likeLayout.launch(x, y)
    }

    /**
     * Only changes the shown number. The server count was already bumped in the share callback.
     */
    fun shareCount() {
        tvShare.text = (++repostCount).toCount()
    }

    /**
     * Scales up and fades out over 300 ms, switches the selected state, then scales back over 300
     * ms and only then re-enables cvCollect.
     */
    private fun showAnim(type: Int) {
        ivCollect.animate().scaleX(1.5f).scaleY(1.5f).alpha(.5f).setDuration(300).withEndAction {
            ivCollect.isSelected = type == 1
            ivCollect.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).withEndAction {
                cvCollect.isEnabled = true
            }.start()
        }.start()
    }

    override fun onDestroy() {
        // Posted first, while the like and collect views still hold their final selected state.
        postEvent()
        GSYVideoManager.releaseAllVideos()
        // orientationUtils exists only after the full-screen button was used once.
        orientationUtils?.releaseListener()
        super.onDestroy()
    }

    /**
     * Sends the latest view count, like and collect flags and counters, so other screens showing
     * this work can update.
     */
    private fun postEvent() {
        detailBean?.apply {
            EventBus.getDefault()
                .post(
                    DetailEvent(
                        this@TextVideoDetailActivity.id,
                        this.view,
                        if (ivLike.isSelected) 1 else 0,
                        this@TextVideoDetailActivity.likeCount,
                        if (ivCollect.isSelected) 1 else 0,
                        this@TextVideoDetailActivity.favoriteCount,
                        this@TextVideoDetailActivity.commentCount

                    )
                )

        }
    }

    fun pushSucceed() {
        showToast("删除成功")
        // onDestroy still follows finish(), so the normal state event is posted after this delete
        // event.
        EventBus.getDefault().post(DetailEvent(id, true))
        finish()
    }

    /**
     * OrientationUtils is created once, on first use. In portrait it rotates and enters full
     * screen; otherwise it returns to portrait and leaves the full-screen window.
     */
    private fun resolveFullBtn() {
        if (orientationUtils == null) {
            orientationUtils = OrientationUtils(this@TextVideoDetailActivity, smallPlay)
        }//外部辅助的旋转，帮助全屏
        //直接横屏
        val orientation: Int = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            smallPlay.startWindowFullscreen(this@TextVideoDetailActivity, false, true)
        } else {
            orientationUtils?.backToProtVideo()
            GSYVideoManager.backFromWindowFull(this)

        }
    }


}
