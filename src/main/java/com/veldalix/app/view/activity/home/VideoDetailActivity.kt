/*
 * Shows one video work: plays it, lists the author, counters, recommendations and a paged comment
 * list, and handles likes, favorites, follows, comments, replies, sharing and gifts. User actions
 * call the presenter, which answers through the public callbacks (worksDetail, worksCommentList,
 * likeSucceed, collectSucceed, giftList and so on), and these update the views. The four counters
 * are seeded in worksDetail, changed by one on each success callback, and sent over EventBus in
 * onDestroy so other screens can match them. The activity's "map" extra must hold an "id", or the
 * first request fails.
 */
package com.veldalix.app.view.activity.home

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.constant.ComConstant
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.sylario.frame.widget.view.ComPopupView
import com.sylario.frame.widget.view.FullyGridLayoutManager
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
import com.veldalix.app.presenter.home.VideoDetailActivityPresenter
import com.veldalix.app.utils.BitmapProviderFactory
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.utils.adderView
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.adapter.AwardGiftAdapter
import com.veldalix.app.view.adapter.RecommendAdapter
import com.veldalix.app.view.adapter.TextVideoCommentAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import cn.sharesdk.framework.Platform

import kotlinx.android.synthetic.main.activity_detail_video.*

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * Gets comment, reply and user clicks from TextVideoCommentAdapter, and gets results from
 * VideoDetailActivityPresenter through its public methods.
 */
class VideoDetailActivity : BaseMvpActivity<VideoDetailActivityPresenter>(),
    TextVideoCommentAdapter.OnCommentClickListener {

    /**
     * The four counters start from the detail response and are then changed locally by one per
     * success callback, not re-fetched, and postEvent reports them.
     */
    private var commentCount = 0
    private var likeCount = 0
    private var favoriteCount = 0
    private var repostCount = 0

    /**
     * Time of the last tap on the work's like button, 0 until the first tap.
     */
    private var likeTime = 0L

    /**
     * Set only by worksDetail, and postEvent sends nothing while it is still null.
     */
    private var detailBean: WorksDetailBean.DataBean.DetailBean? = null

    /**
     * Created on the first fullscreen button click and released in onDestroy.
     */
    private var orientationUtils: OrientationUtils? = null

    /**
     * Read from the serializable "map" extra, and the !! throws if the key is absent when the id
     * is first used.
     */
    private val id by lazy {
        (intent.getSerializableExtra("map") as Map<*, Int>)["id"]!!
    }
    /**
     * Read from the same map under "type", and throws if that key is absent when first read.
     */
    private val currentType by lazy {
        (intent.getSerializableExtra("map") as Map<*, Int>)["type"]!!
    }

    /**
     * Page number of the last page loaded, taken from the server's pageNumber, so load-more asks
     * for page + 1.
     */
    private var page = 1
    /**
     * Window in milliseconds in which a repeated like tap can't undo a like, shared by work,
     * comment and reply likes.
     */
    private var likeDuration = 1000L
    /**
     * Last like-tap time per comment adapter position, so entries follow positions, not comment
     * ids.
     */
    private var lastClickTimeMap: HashMap<Int, Long> = LinkedHashMap()

    /**
     * Last like-tap time per reply, keyed by the position the adapter passes in.
     */
    private var replyTimeMap: HashMap<Int, Long> = LinkedHashMap()

    private val textVideoCommentAdapter: TextVideoCommentAdapter by lazy {
        TextVideoCommentAdapter()
    }

    private val recommendAdapter: RecommendAdapter by lazy {
        RecommendAdapter()
    }

    /**
     * One instance serves every gift popup, and giftList replaces its data and click listener each
     * time.
     */
    private val awardGiftAdapter: AwardGiftAdapter by lazy {
        AwardGiftAdapter()
    }

    override fun initPresenter(): Class<VideoDetailActivityPresenter> = VideoDetailActivityPresenter::class.java

    override fun initLayoutRes(): Int = R.layout.activity_detail_video

    override fun isToolbar(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // The load listener asks for both the detail and page 1 of the comments.
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.worksDetail(id)
                mvpPresenter.worksCommentList(id, 1)
            }
        }).layoutState = ComConstant.State.LOADING
    }

    override fun initData() {
        // Toolbar starts fully transparent, and the offset listener in initEvent fades it in.
        toolbar.setBackgroundColor(Color.argb(0, 250, 28, 50))

        recyclerRecommend.layoutManager = LinearLayoutManager(this)
        recyclerRecommend.adapter = recommendAdapter

        commentRecycler.layoutManager = LinearLayoutManager(this)
        commentRecycler.adapter = textVideoCommentAdapter
    }

    override fun initEvent() {
        // Opens the chosen recommendation and finishes this screen, so the new detail replaces it.
        recommendAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            IntentUtil.intentDetail(this, recommendAdapter.data[position].id, recommendAdapter.data[position].type)
            finish()
        }
        // Asks for the page after the last one loaded, and worksCommentList appends it and moves
        // page forward.
        textVideoCommentAdapter.setOnLoadMoreListener({
            mvpPresenter.worksCommentList(id, page + 1)
        }, commentRecycler)
        textVideoCommentAdapter.setOnCommentClickListener(this)
        cvCollect.setOnClickListener {
            // Stays disabled until showAnim's end action or collectError turns it back on, so a
            // second tap can't send a second request.
            cvCollect.isEnabled = false
            mvpPresenter.collect(id)
        }

        cvLike.setOnClickListener {
            // a repeated click within likeDuration cannot undo a like
            if (likeTime == 0L || System.currentTimeMillis() - likeTime > likeDuration || !ivLike.isSelected) {
                ivLike.isSelected = !ivLike.isSelected
                mvpPresenter.like(id, 1)
            }
            // Updated on every tap, even an ignored one. Taps at 0, 800 and 1600 ms on a liked
            // video are all within 1000 ms of the one before, so the like stays.
            likeTime = System.currentTimeMillis()
            // Plays on any tap that leaves the button selected, even an ignored one.
            if (ivLike.isSelected) {
                likeAnim(ivLike)
            }
        }
        tvSayAny.setOnClickListener {
            // Request code 1 makes onActivityResult reload page 1 and add one to commentCount.
            startIntentMapForResult(this, 1, DetailReplyActivity::class.java, mapOf("id" to id, "type" to 1))
        }
        ivGift.setOnClickListener {
            mvpPresenter.giftList(id)
        }

        backIv.setOnClickListener {
            // If the player was in window fullscreen, the back tap only leaves fullscreen.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return@setOnClickListener
            }
            finish()
        }
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                if (GSYVideoManager.backFromWindowFull(this@VideoDetailActivity)) {
                    return
                }
                finish()
            }
        })
        // Alpha is |verticalOffset| / totalScrollRange, from 0 when expanded to 1 when collapsed.
        // An offset of -150 with a range of 300 gives 0.5, in the same RGB as the starting color.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            toolbar.setBackgroundColor(
                CommonUtil.changeAlpha(
                    Color.parseColor("#FA1C32"),
                    Math.abs(verticalOffset * 1f) / appBar.totalScrollRange
                )
            )
        })
    }

    /**
     * On failure the screen closes. Recommendations are hidden when the list is null or empty, and
     * all other views bind only when detail is present.
     */
    fun worksDetail(bean: WorksDetailBean?, isSucceed: Boolean) {
        if (isSucceed) {
            loadLayout.showSucceed()
            bean?.data?.advice?.let {
                if (it.isEmpty()) {
                    cvRecommend.visibility = View.GONE
                } else {
                    cvRecommend.visibility = View.VISIBLE
                    recommendAdapter.replaceData(it)
                }
            } ?: let {
                cvRecommend.visibility = View.GONE
            }

            // The share button works only after a detail arrives. The first argument is true when
            // the author is the current user.
            bean?.data?.detail?.let { detail ->
                rightIv.setOnClickListener {
                    ShareUtil.showShareView(
                        detail.uId == UserUtil.userId(),
                        this,
                        loadLayout,
                        formatStr(detail.title)!!,
                        formatStr(detail.sub_title)!!,
                        formatStr(detail.cover)!!,
                        bean?.data?.share_url ?: "",
                        object : ShareUtil.OnShareActionListener {
                            override fun onDelete() {
                                presenter.deletePush(id)
                            }

                            override fun onComplete(
                                platform: Platform?,
                                action: Int,
                                values: HashMap<String, Any>?
                            ) {
                                presenter.shareCount(id)
                            }

                        }
                    )
                }
                // Kept so postEvent can report the final state.
                detailBean = detail
                sdvIcon.setOnClickListener {
                    IntentUtil.intentUserInfo(this, detail.uId)
                }
                tvTitle.text = formatStr(detail.title)
                loadImage(sdvIcon, detail.avatar)
                tvNickName.text = formatStr(detail.nick_name)
                tvLabel.text = formatStr(detail.labelName)
                tvLook.text = detail.view.toCount()
                repostCount = detail.repost
                tvShare.text = detail.repost.toCount()
                tvFansNumber.text = detail.fans.toString() + "粉丝"
                tvAttention.text = if (detail.is_follow == 1) "已关注" else "关注"
                tvAttention.isSelected = detail.is_follow == 1
                tvSubTitle.text = formatStr(detail.sub_title)
                videoPlay.setLockLand(true)
                videoPlay.setNeedLockFull(true)
                // Sets up the player, starts the video and sends the fullscreen button to
                // resolveFullBtn.
                videoPlay.isShowTimeAndShare(true, false).urlToTime(detail.video, detail.video_time).play(
                    detail.video,
                    detail.title,
                    detail.cover
                ).fullscreenButton.setOnClickListener {
                    resolveFullBtn()
                }

                tvAttention.setOnClickListener { mvpPresenter.follow(detail.uId) }

                // Seeds the counters that the like, favorite and comment callbacks later change.
                commentCount = detail.commentCount
                likeCount = detail.likeCount
                favoriteCount = detail.favoriteCount
                ivCollect.isSelected = detail.is_favorite == 1
                ivLike.isSelected = detail.is_like == 1
                runOnUiThread {
                    tvAnswerNumber.text = detail.commentCount.toCount() + "条评论"
                    tvVideoCollectNumber.text = detail.favoriteCount.toCount()
                    tvVideoLikeNumber.text = detail.likeCount.toCount()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * 评论列表返回刷新
     */
    fun worksCommentList(isSucceed: Boolean, bean: WorksCommentBean?, isUpdate: Boolean) {
        if (isSucceed) {
            if (isUpdate) {
                bean?.data?.list?.let { beans ->
                    for (itemBean in beans) {
                        val list = textVideoCommentAdapter.data
                        for (listBean in list) {
                            if (listBean.id == itemBean.id) {
                                listBean.created_time = itemBean.created_time
                                listBean.images = itemBean.images
                                listBean.is_follow = itemBean.is_follow
                                listBean.auth_state = itemBean.auth_state
                                listBean.likeCount = itemBean.likeCount
                                listBean.avatar = itemBean.avatar
                                listBean.content = itemBean.content
                                listBean.commentCount = itemBean.commentCount
                                listBean.is_like = itemBean.is_like
                                listBean.nick_name = itemBean.nick_name
                                listBean.nick_name = itemBean.nick_name
                                listBean.reply = itemBean.reply
                            }
                        }
                    }
                }
                textVideoCommentAdapter.notifyDataSetChanged()
            } else {
                // A missing pageNumber counts as 1 and so replaces the list.
                page = bean?.data?.pageNumber ?: 1
                if (page == 1) {
                    textVideoCommentAdapter.replaceData(bean!!.data.list)
                } else {
                    textVideoCommentAdapter.addData(bean!!.data.list)
                }
                // Stops load-more on the last page, otherwise lets the next scroll ask again.
                if (bean!!.data.isLastPage) textVideoCommentAdapter.loadMoreEnd(true) else textVideoCommentAdapter.loadMoreComplete()
            }
        } else {
            textVideoCommentAdapter.loadMoreFail()
        }
    }

    /**
     * Outside the window a tap toggles the like. Inside it a tap can only like, as the work's like
     * button does.
     */
    override fun onLikeClick(bean: WorksCommentBean.DataBean.ListBean, likeView: View, position: Int) {
        val times = lastClickTimeMap[position]
        if (times == null) {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 2)
        } else if (System.currentTimeMillis() - times > likeDuration) {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 2)
        } else {
            // Inside the window a click can only like; like the reply handler below, it checks the
            // view's selected state, since the model's is_like changes only when the server answers.
            if (!likeView.isSelected) {
                likeView.isSelected = !likeView.isSelected
                mvpPresenter.like(bean.id, 2)
            }
        }
        // Stamped on every tap, so quick repeated taps keep extending the window.
        lastClickTimeMap[position] = System.currentTimeMillis()
        if (likeView.isSelected) {
            likeAnim(likeView)
        }
    }

    /**
     * Request code 2 makes onActivityResult refresh the page holding this comment.
     */
    override fun onReplyClick(bean: WorksCommentBean.DataBean.ListBean) {
        startIntentMapForResult(
            this,
            2,
            ReplyActivity::class.java,
            mapOf("id" to bean.id, "type" to 2)
        )
    }

    /**
     * The position goes to the presenter and comes back in likeSucceed to find the parent comment.
     */
    override fun onReplyLikeClick(position: Int, bean: WorksCommentBean.DataBean.ListBean.ReplyBean, likeView: View) {
        val times = replyTimeMap[position]
        if (times == null) {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 3, position)
        } else if (System.currentTimeMillis() - times > likeDuration) {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 3, position)
        } else {
            if (!likeView.isSelected) {
                likeView.isSelected = !likeView.isSelected
                mvpPresenter.like(bean.id, 3, position)
            }
        }
        replyTimeMap[position] = System.currentTimeMillis()
        if (likeView.isSelected) {
            likeAnim(likeView)
        }
    }

    override fun onReplyReplyClick(position: Int, bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {
        // Passes the reply's cId as both "id" and "cId", and request code 3 is handled like code
        // 2.
        startIntentMapForResult(
            this,
            3,
            ReplyActivity::class.java,
            mapOf("id" to bean.cId, "cId" to bean.cId, "type" to 2, "userId" to bean.uId)
        )
    }

    override fun onUserClick(uId: Int) {
        IntentUtil.intentUserInfo(this, uId)
    }

    /**
     * 关注用户
     */
    fun followSucceed(bean: FollowBean, uId: Int) {
        tvAttention.text = if (bean.data == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.data == 1
    }

    /**
     * 点赞返回 weight 1作品 2评论 3评论回复
     */
    fun likeSucceed(pId: Int, bean: LikeBean, weight: Int, position: Int) {
        if (weight == 1) {
            ivLike.isSelected = bean.data == 1
            likeCount =
                if (bean.data == 1) likeCount + 1
                else likeCount - 1
            tvVideoLikeNumber.text = likeCount.toCount()
        }

        if (weight == 2) {
            textVideoCommentAdapter.data.filter {
                pId == it.id
            }.forEach {
                it.is_like = bean.data
                it.likeCount =
                    if (bean.data == 1) it.likeCount + 1
                    else it.likeCount - 1
            }
            runOnUiThread { textVideoCommentAdapter.notifyDataSetChanged() }
        }

        if (weight == 3) {
            // position must still point at the same parent comment; an index outside the list
            // throws.
            textVideoCommentAdapter.data[position].reply.filter {
                it.id == pId
            }.forEach {
                it.is_like = bean.data
                it.likeCount =
                    if (bean.data == 1) it.likeCount + 1
                    else it.likeCount - 1
            }
            runOnUiThread { textVideoCommentAdapter.notifyDataSetChanged() }
        }
    }

    /**
     * 收藏返回
     */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        showAnim(bean.data)
        favoriteCount = if (bean.data == 1) favoriteCount + 1 else favoriteCount - 1
        tvVideoCollectNumber.text = favoriteCount.toCount()
    }

    /**
     * Re-enables the favorite button after a failed request.
     */
    fun collectError() {
        cvCollect.isEnabled = true
    }

    /**
     * 评论返回刷新
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results refresh anything.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    mvpPresenter.worksCommentList(id, 1)
                    tvAnswerNumber.text = (++commentCount).toString() + "条评论"
                }
                2, 3 -> {
                    // -1 when there is no data Intent or no "cId" extra. It then matches no loaded
                    // comment, and nothing is reloaded.
                    val cId = data?.getIntExtra("cId", -1) ?: -1
                    val position = textVideoCommentAdapter.data.indexOfFirst { cId == it.id }
                    if (position != -1) {
                        // reload the page (15 comments per page) that holds the comment
                        mvpPresenter.worksCommentList(id, (position + 1).let { if (it % 15 == 0) it / 15 else (it / 15) + 1 }, true)
                    }
                }
            }
        }
    }

    /**
     * 打赏礼物列表
     */
    fun giftList(bean: GiftListBean, pId: Int) {
        if (bean.data == null || bean.data.gift.isNullOrEmpty()) {
            showToast("暂无礼物信息")
            return
        }
        awardGiftAdapter.replaceData(bean.data.gift)
        ComPopupView(this, R.layout.dialog_award_gift).apply {
            contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
            contentView.findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
                // Passes the current coin balance to the recharge screen.
                startIntentMap(this@VideoDetailActivity, BugGoldActivity::class.java, mapOf("gold" to bean.data.coin))
            }
            contentView.findViewById<TextView>(R.id.tvMoney).text = bean.data.coin.toString()
            val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
            awardGiftAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                giftAward(awardGiftAdapter.data[position].price_android, pId, awardGiftAdapter.data[position].id, bean.data.coin)
                dismiss()
            }
            recyclerView.layoutManager = FullyGridLayoutManager(this@VideoDetailActivity, 4)
            recyclerView.adapter = awardGiftAdapter
            show(loadLayout)
        }
    }

    /**
     * 打赏
     */
    private fun giftAward(unitMoney: Double, pId: Int, gId: Int, myMoney: Double) {
        QuickPopupBuilder.with(this@VideoDetailActivity).contentView(R.layout.dialog_gift_award)
            .config(
                QuickPopupConfig().gravity(Gravity.CENTER)
            ).show().apply {
                contentView.findViewById<adderView>(R.id.adderView).apply {
                    this.unitMoney = unitMoney
                    onSureChangeListener = object : adderView.OnSureChangeListener {
                        override fun onSureChange(count: Int) {
                            if (this@apply.money > myMoney) {
                                showToast("金币不足")
                                startIntentMap(this@VideoDetailActivity, BugGoldActivity::class.java, mapOf("gold" to myMoney))
                            } else {
                                mvpPresenter.sendGift(pId, gId, count)
                            }
                            dismiss()
                        }
                    }
                }
            }
    }

    fun sendGiftSucceed() {
        showToast("赠送成功", R.drawable.liwu_toast)
    }

    override fun onPause() {
        super.onPause()
        //如果有必要，在Activity的onPause方法中要调用如下代码，用来释放当前所有播放的资源
        //不调用可能出现的预期外结果，例如播放中，其他界面video视频无法播放
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Launches the like animation at likeView's screen x. y is the view's top relative to
     * likeLayout plus half its height: a top of 900 with a container top of 100 and a height of 60
     * gives 830.
     */
    private fun likeAnim(likeView: View) {
        val location = IntArray(2)
        val containerLocation = IntArray(2)
        likeLayout.setProvider(BitmapProviderFactory.getHDProvider(this))
        likeView.getLocationOnScreen(location)
        likeLayout.getLocationOnScreen(containerLocation)
        val x = location[0]
        val y = location[1] - containerLocation[1] + likeView.height / 2
        likeLayout.launch(x, y)
    }

    /**
     * Called after a completed share, and adds one to the local repost count.
     */
    fun shareCount() {
        tvShare.text = (++repostCount).toCount()
    }

    /**
     * Grows and fades the icon for 300 ms, sets its favorite state, restores it for 300 ms, then
     * re-enables the button, about 600 ms in all.
     */
    private fun showAnim(type: Int) {
        ivCollect.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(300).withEndAction {
            ivCollect.isSelected = type == 1
            ivCollect.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).withEndAction {
                cvCollect.isEnabled = true
            }.start()
        }.start()
    }

    override fun onDestroy() {
        // Posted before super.onDestroy while the views can still be read.
        postEvent()
        orientationUtils?.releaseListener()
        super.onDestroy()
    }

    /**
     * Sends id, view count, like and favorite state and counts, and comment count.
     */
    private fun postEvent() {
        detailBean?.let {
            EventBus.getDefault().post(DetailEvent(id, it.view, if (ivLike.isSelected) 1 else 0, likeCount, if (ivCollect.isSelected) 1 else 0, favoriteCount, commentCount))
        }
    }

    /**
     * Posts a deletion event for this id and closes the screen.
     */
    fun pushSucceed() {
        showToast("删除成功")
        EventBus.getDefault().post(DetailEvent(id, true))
        finish()
    }

    /**
     * In portrait it rotates and enters window fullscreen. In any other orientation it returns to
     * portrait and leaves fullscreen.
     */
    private fun resolveFullBtn() {
        if (orientationUtils == null) {
            orientationUtils = OrientationUtils(this, videoPlay)
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            videoPlay.startWindowFullscreen(this, false, true)
        } else {
            orientationUtils?.backToProtVideo()
            GSYVideoManager.backFromWindowFull(this)
        }
    }

}
