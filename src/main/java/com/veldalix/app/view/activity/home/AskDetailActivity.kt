/*
 * Shows one question's detail screen. It loads the question and its paged answer list through the
 * presenter, and exposes public result methods (worksDetail, worksCommentList, followSucceed,
 * likeSucceed, collectSucceed, collectError, pushSucceed) that update the views. Answers live in
 * commentAdapter. A bottom-sheet dialog reuses the single commentReplyAdapter to list one answer's
 * replies. Like taps flip the view at once and send a request, and likeSucceed later adjusts the
 * matching beans' counts. Results from the answer and reply screens reload the affected page, and
 * on destroy the current counts and collect state are posted on EventBus as a DetailEvent.
 */
package com.veldalix.app.view.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.sharesdk.framework.Platform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.constant.ComConstant
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMapForResult
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.presenter.home.AskDetailActivityPresenter
import com.veldalix.app.utils.BitmapProviderFactory
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.adapter.DetailCommentAdapter
import com.veldalix.app.view.adapter.DetailCommentReplyAdapter
import com.veldalix.app.view.adapter.DetailListCoverAdapter
import com.sum.slike.SuperLikeLayout
import kotlinx.android.synthetic.main.activity_ask_detail.*
import org.greenrobot.eventbus.EventBus

class AskDetailActivity : BaseMvpActivity<AskDetailActivityPresenter>(), DetailCommentAdapter.OnCommentClickListener, DetailCommentReplyAdapter.OnReplyClickListener {
    override fun initLayoutRes(): Int =R.layout.activity_ask_detail
    override fun initPresenter(): Class<AskDetailActivityPresenter> =  AskDetailActivityPresenter::class.java
    override fun titleName(): String = resources.getString(R.string.askDetail)


    /**
     * Read from the "map" extra on first use; a missing map or a missing "id" key throws at that
     * moment, not at launch.
     */
    private val id by lazy {
        val map = intent.getSerializableExtra("map") as Map<String, Int>
        map["id"]!!
    }
    /**
     * Seeded by worksDetail and then adjusted locally (answer posted, collect toggled), so
     * postEvent can report current numbers without refetching.
     */
    private var commentCount = 0
    private var favoriteCount = 0
    /**
     * 问答详情
     */
    private var detailBean: WorksDetailBean.DataBean.DetailBean? = null
    /**
     * 点赞
     */
    private var superLikeLayout: SuperLikeLayout? = null
    /**
     * The listener is registered before the state becomes LOADING; onLoad asks for both the detail
     * and page 1 of the answers, two independent requests.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.worksDetail(id)
                mvpPresenter.worksCommentList(id, 1)
            }
        }).layoutState = ComConstant.State.LOADING
    }

    /**
     * Cover images scroll horizontally and answers vertically; the lazy adapters are created here
     * on first access.
     */
    override fun initData() {
        imageRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        imageRecycler.adapter = detailCoverAdapter
        commentRecycler.layoutManager = LinearLayoutManager(this)
        commentRecycler.adapter = commentAdapter
    }

    /**
     * Load-more asks for page + 1, where page is the pageNumber of the last non-update list
     * response.
     */
    override fun initEvent() {
        commentAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mvpPresenter.worksCommentList(id, page + 1)
        }, commentRecycler)
        commentAdapter.setOnCommentClickListener(this)
        commentReplyAdapter.setOnReplyClickListener(this)
        cvCollect.setOnClickListener {
            mvpPresenter.collect(id)
        }
        cvWriteAnswer.setOnClickListener {
            startIntentMapForResult(1, DetailReplyActivity::class.java, mapOf("id" to id))
        }
        // The answer's id goes out as both "id" and "cId" with type 2; request code 2 makes
        // onActivityResult refresh the page holding that answer.
        commentAdapter.setOnItemClickListener { _, _, position ->
            startIntentMapForResult(2, ReplyActivity::class.java, mapOf("id" to commentAdapter.data[position].id
                    , "cId" to commentAdapter.data[position].id
                    , "type" to 2))

        }

    }

    /**
     * On success the content is shown even if bean, data or detail is null, in which case the
     * nested lets leave every view untouched. detailBean is kept so postEvent has something to
     * send.
     */
    fun worksDetail(bean: WorksDetailBean?, isSucceed: Boolean) {
        if (isSucceed) {
            loadLayout.showSucceed()
            bean?.let {
                val data = bean.data
                data?.let {
                    val detail = data.detail
                    detail?.let {

                        this.detailBean = detail
                        //分享
                        setRightImage(R.drawable.title_more).setOnClickListener {
                            ShareUtil.showShareView(detail.uId == UserUtil.userId(), this@AskDetailActivity, loadLayout, getString(R.string.app_name), formatStr(detail.content)!!, detail.images?.split(",")?.get(0)?:"", formatStr(bean.data.share_url)!!, object : ShareUtil.OnShareActionListener {
                                override fun onDelete() {
                                    presenter.deletePush(id)
                                }

                                override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
                                    presenter.shareCount(id)
                                }

                            })
                        }
                        //头像
                        sdvIcon.setOnClickListener {
                            IntentUtil.intentUserInfo(this, detail.uId)
                        }
                        tvTitle.text = formatStr(detail.content)
                        tvNickName.text = formatStr(detail.nick_name)
                        // Only the text before the first space of created_time is shown, e.g. "a
                        // b" shows "a"; a null time passes null to formatStr.
                        tvTime.text = formatStr(detail.created_time?.split(" ")?.get(0))
                        // Null images become an empty list, so the cover adapter is cleared rather
                        // than keeping old images.
                        val images = detail.images?.split(",") ?: emptyList()
                        detailCoverAdapter.replaceData(images)
                        sdvIcon.loadImage(detail.avatar)
                        commentCount = detail.commentCount
                        favoriteCount = detail.favoriteCount
                        tvAnswerNumber.text = detail.commentCount.toCount() + "个回答"
                        // Only is_favorite == 1 counts as collected; any other value shows the
                        // uncollected state.
                        tvCollect.isSelected = detail.is_favorite == 1
                        tvCollect.text = if (detail.is_favorite == 1) "已收藏" else "收藏"

                    }
                }
            }
        } else {
            loadLayout.showFailed()
        }
    }

    /**
     * 问答评论
     */
    private var page = 1
    /**
     * 评论适配器
     */
    private val commentAdapter by lazy {
        DetailCommentAdapter()
    }

    /**
     * 封面适配器
     */
    private val detailCoverAdapter by lazy {
        DetailListCoverAdapter()
    }
    /**
     * 问答评论回复
     */
    private val commentReplyAdapter by lazy {
        // One instance serves every dialog opened by showAllReply; its data is replaced each time,
        // and worksCommentList and likeSucceed update it in place.
        DetailCommentReplyAdapter()
    }

    /**
     * With isUpdate the returned items are merged field by field into already loaded beans with
     * the same id, keeping positions and the page counter. Without it, page 1 replaces the list
     * and any other page is appended. A failure in either mode ends the load-more spinner with
     * loadMoreFail.
     */
    fun worksCommentList(isSucceed: Boolean, bean: WorksCommentBean?, isUpdate: Boolean, cId: Int) {
        //刷新
        if (isSucceed) {
            if (isUpdate) {
                bean?.let {
                    val data = bean.data
                    if (data != null && data.list != null) {
                        val list = data.list
                        // Each returned item is compared against every loaded answer; items with
                        // no loaded match are dropped.
                        for (itemBean in list) {
                            for (listBean in commentAdapter.data) {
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
                                    // cId is -1 for request code 2, so only a reply-to-reply
                                    // result refreshes the reply adapter that an open dialog is
                                    // showing.
                                    if (cId != -1 && cId == listBean.id) {
                                        commentReplyAdapter.replaceData(listBean.reply)
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs even when bean or its list is null, redrawing the unchanged rows.
                commentAdapter.notifyDataSetChanged()

            } else {
                // A missing pageNumber is treated as 1, so such a response replaces the list
                // instead of appending.
                page = bean?.data?.pageNumber ?: 1
                if (page == 1) {
                    commentAdapter.replaceData(bean!!.data.list)
                } else {
                    commentAdapter.addData(bean!!.data.list)
                }
                // Stops further load-more calls once the server reports the last page; otherwise
                // the next page may load.
                if (bean!!.data.isLastPage) commentAdapter.loadMoreEnd(true) else commentAdapter.loadMoreComplete()
            }
        } else {
            commentAdapter.loadMoreFail()
        }
    }

    /**
     * 关注
     */
    override fun onAttentionClick(bean: WorksCommentBean.DataBean.ListBean) {
        // Follows the answer's author; followSucceed then updates every loaded answer by that
        // user.
        mvpPresenter.follow(bean.uId)
    }

    /**
     * 点赞的上次点击时间
     */
    private var lastClickTimeMap: HashMap<Int, Long> = LinkedHashMap()

    /**
     * 集赞的时间间隔
     */
    private var likeDuration = 1000L

    /**
     * 点赞
     */
    override fun onLikeClick(bean: WorksCommentBean.DataBean.ListBean, likeView: View, position: Int) {
        // Timestamps are keyed by adapter position, not by comment id. A second tap within
        // likeDuration (1000 ms) may only like, never unlike, so rapid taps cannot flip the state
        // back and forth. The view's state is read, since the row's changes only when the server
        // answers.
        val clickTime = lastClickTimeMap[position]
        if (clickTime != null && System.currentTimeMillis() - clickTime <= likeDuration) {
            if (!likeView.isSelected) {
                likeView.isSelected = !likeView.isSelected
                mvpPresenter.like(bean.id, 2, likeView)
            }
        } else {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 2, likeView)
        }
        // The time is stored after every tap, ignored ones included, so a chain of taps each
        // within 1000 ms of the previous stays like-only. Example: like at 0, tap at 600 ignored,
        // tap at 1500 ignored (900 ms since 600), tap at 2700 unlikes.
        lastClickTimeMap[position] = System.currentTimeMillis()
        // The burst animation plays only when the tap leaves the view selected, on likeLayout from
        // the activity's own layout.
        if (likeView.isSelected) {
            likeAnim(likeView, likeLayout)
        }
    }

    /**
     * 回复
     */
    override fun onReplyClick(bean: WorksCommentBean.DataBean.ListBean) {
        // A null or empty reply list shows a toast instead of opening the dialog.
        bean.reply?.let {
            if (bean.reply.isNotEmpty()) {
                showAllReply(bean)
                return
            }
        }
        showToast("暂无评论")
    }

    /**
     * 回复的头像
     */
    override fun onReplyUserClick(uId: Int) {
        IntentUtil.intentUserInfo(this, uId)
    }

    /**
     * 回复的点赞时间
     */
    private var replyTimeMap: HashMap<Int, Long> = LinkedHashMap()

    /**
     * 回复的点赞
     */
    override fun onReplyLikeClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean, likeView: View, position: Int) {
        // Same debounce as onLikeClick, but keyed by reply position in replyTimeMap and sending 3,
        // so likeSucceed updates reply beans. The animation uses superLikeLayout from the most
        // recently opened dialog.
        val clickTime = replyTimeMap[position]
        if (clickTime != null && System.currentTimeMillis() - clickTime <= likeDuration) {
            if (!likeView.isSelected) {
                likeView.isSelected = !likeView.isSelected
                mvpPresenter.like(bean.id, 3, likeView)
            }
        } else {
            likeView.isSelected = !likeView.isSelected
            mvpPresenter.like(bean.id, 3, likeView)
        }
        replyTimeMap[position] = System.currentTimeMillis()
        if (likeView.isSelected) {
            likeAnim(likeView, superLikeLayout)
        }

    }

    /**
     * 回复评论的头像点击
     */
    override fun onReplyReplyUserClick(uId: Int) {
        IntentUtil.intentUserInfo(this, uId)
    }


    /**
     * 回复评论的回复
     */
    override fun onReplyReplyClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {
        // The parent answer's cId goes out as both "id" and "cId" with the reply author's uId;
        // request code 3 makes onActivityResult refresh that answer and its replies.
        startIntentMapForResult(3, ReplyActivity::class.java, mapOf("id" to bean.cId
                , "cId" to bean.cId
                , "type" to 3
                , "userId" to bean.uId))
    }

    /**
     * 展示所有回复
     */
    private fun showAllReply(bean: WorksCommentBean.DataBean.ListBean) {
        // Each call builds a new dialog and view, overwrites superLikeLayout with this dialog's
        // layout, and loads bean.reply into the shared adapter.
        val dialog = BottomSheetDialog(this)
        val view = View.inflate(this, R.layout.dialog_detail_comment_reply, null)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        superLikeLayout = view.findViewById<SuperLikeLayout>(R.id.sll)
        val recyclerView = view.findViewById<RecyclerView>(R.id.replyRecycler)
        recyclerView.layoutManager = LinearLayoutManager(this)
        commentReplyAdapter.replaceData(bean.reply)
        recyclerView.adapter = commentReplyAdapter
        dialog.setContentView(view)
        dialog.show()
    }


    /**
     * 关注成功
     */
    fun followSucceed(bean: FollowBean, uId: Int) {
        var list: List<WorksCommentBean.DataBean.ListBean>
        // Every loaded answer whose uId matches receives bean.data as is_follow, so all of that
        // user's follow buttons change together.
        commentAdapter.data.filter { it.uId == uId }.apply {
            list = this
        }
        for (listBean in list) {
            listBean.is_follow = bean.data
        }
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * 评论点赞成功
     */
    fun likeSucceed(pId: Int, bean: LikeBean, weight: Int, likeView: View) {
        // Weight 2 targets answer beans and 3 targets reply beans, matched by id. The count goes
        // up by one when bean.data is 1 and down by one otherwise, e.g. 4 becomes 5 on a like.
        // Notifying through runOnUiThread keeps the redraw on the main thread.
        if (weight == 2) {
            var list: List<WorksCommentBean.DataBean.ListBean>
            commentAdapter.data.filter { pId == it.id }.apply {
                list = this
            }
            for (listBean in list) {
                listBean.is_like = bean.data
                listBean.likeCount = if (bean.data == 1) listBean.likeCount + 1 else listBean.likeCount - 1
            }
            runOnUiThread {
                commentAdapter.notifyDataSetChanged()

            }
        }
        if (weight == 3) {
            var list: List<WorksCommentBean.DataBean.ListBean.ReplyBean>
            commentReplyAdapter.data.filter { pId == it.id }.apply {
                list = this
            }
            for (replyBean in list) {
                replyBean.is_like = bean.data
                replyBean.likeCount = if (bean.data == 1) replyBean.likeCount + 1 else replyBean.likeCount - 1
            }
            runOnUiThread {
                commentReplyAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 收藏
     * */
    fun collectSucceed(pId: Int, bean: LikeBean) {
        //type 1已收藏
        showAnim(bean.data)
    }

    /**
     * 收藏失败
     * */
    fun collectError() {
        // Re-enables the collect card so the user can tap it again.
        cvCollect.isEnabled = true
    }


    /**
     * Only RESULT_OK results are handled. Code 1 reloads page 1 and bumps commentCount; the label
     * here shows the plain number rather than the toCount format used in worksDetail.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
             //回答问答
                1 -> {
                    mvpPresenter.worksCommentList(id, 1)
                    commentCount++
                    tvAnswerNumber.text = "$commentCount" + "个回答"
                }
                //回复评论
                2, 3 -> {
                    // A result without "cId" yields -1, which matches no answer unless one has id
                    // -1, so nothing reloads.
                    val cId = data?.getIntExtra("cId", -1) ?: -1
                    val indexOf = commentAdapter.data.indexOfFirst {
                        it.id == cId
                    }
                    if (indexOf != -1) {
                        val indexPage = (indexOf + 1)
                        // Ceiling division of the 1-based position by 15: index 29 gives 30, which
                        // is page 2; index 30 gives 31, which is page 3.
                        val page = if (indexPage % 15 == 0) indexPage / 15 else (indexPage / 15 + 1)
                        // isUpdate true makes worksCommentList merge instead of replace, and cId
                        // is passed only for code 3 so the reply list refreshes.
                        mvpPresenter.worksCommentList(id, page, true, if (requestCode == 3) cId else -1)
                    }

                }
            }
        }
    }

    /**
     * 点赞动画
     */
    private fun likeAnim(likeView: View, superLikeLayout: SuperLikeLayout? = null) {
        // The burst starts at the like view's screen x and at its vertical centre relative to the
        // layout's top. Example: view top 800, layout top 200, height 40 gives y 620. Without a
        // layout nothing plays.
        val likeStart = IntArray(2)
        val layoutStart = IntArray(2)
        superLikeLayout?.let {
            superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(this))
            likeView.getLocationOnScreen(likeStart)
            superLikeLayout.getLocationOnScreen(layoutStart)
            superLikeLayout.launch(likeStart[0], likeStart[1] - layoutStart[1] + likeView.height / 2)
        }
    }

    /**
     *收藏动画
     * @param type 当前是收藏 还是未收藏
     */
    private fun showAnim(type: Int) {
        // Text and favoriteCount change immediately, the selected state flips after the first 300
        // ms scale-up, and the collect card is re-enabled only after the second 300 ms scale-down.
        tvCollect.text = if ((type == 1)) "已收藏" else "收藏"
        favoriteCount = if (type == 1) favoriteCount + 1 else favoriteCount - 1
        tvCollect.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.5f).setDuration(300).withEndAction {
            tvCollect.isSelected = type == 1
            tvCollect.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).withEndAction {
                //动画完成，恢复可点击
                cvCollect.isEnabled = true
            }.start()
        }.start()
    }

    override fun onDestroy() {
        // The event reads tvCollect's selected state, so it is posted before the base class tears
        // the activity down.
        postEvent()
        super.onDestroy()
    }

    private fun postEvent() {
        // No event is sent if the detail never loaded. view, is_like and likeCount are taken from
        // detailBean as first loaded, and the collect state and counts from the live values.
        detailBean?.let {
            EventBus.getDefault().post(DetailEvent(id, it.view, it.is_like, it.likeCount, if (tvCollect.isSelected) 1 else 0, favoriteCount, commentCount))
        }
    }

    /**
     * 删除成功
     * */
    fun pushSucceed() {
        showToast("删除成功")
        // Posts a deletion event for this id and closes the screen; onDestroy then also posts the
        // regular DetailEvent if the detail had loaded.
        EventBus.getDefault().post(DetailEvent(id, true))
        finish()

    }

}
