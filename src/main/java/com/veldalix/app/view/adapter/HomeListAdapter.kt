/*
 * Binds home feed items to one of four card layouts chosen by each item's type field, and forwards
 * like, collect, share and small-video taps to one OnLikeClickListener held by the adapter.
 * convert switches on the holder's view type, makes that card visible, fills text, counts and
 * images from the bean, and sets click handlers that close over that bean. Video rows set up a
 * SampleCoverVideo player whose callback switches mute, time and share controls and the like
 * button between inline and fullscreen. Question and image-text rows show up to three
 * comma-separated images in a one-row grid built by initCoverRecycler. Handlers read the listener
 * at tap time through a safe call, so taps made before setOnLikeClickListener do nothing.
 */
package com.veldalix.app.view.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.sylario.frame.base.adapter.BaseAdapter
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.widget.view.FullyGridLayoutManager
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.view.widget.SampleCoverVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * Home feed adapter: video (1), small video pair (2), question (3) and image-text (4) items.
 */
class HomeListAdapter : BaseAdapter<UserPublishBean.DataBean.ListBean>(null) {
    /**
     * Released in onDestroy when it is not null.
     */
    internal var orientationUtils: OrientationUtils? = null
     /**
      * Every call site uses a safe call, so while this is null all like, share, collect and
      * small-video taps are ignored.
      */
     internal var onLikeClickListener : OnLikeClickListener?=null
    init {
        // The row's view type is the bean's own type field, so data picks the layout directly; for
        // example an entity with type 3 is inflated from adapter_ask and bound by the 3 branch of
        // convert.
        multiTypeDelegate = object : MultiTypeDelegate<UserPublishBean.DataBean.ListBean>() {
            override fun getItemType(entity: UserPublishBean.DataBean.ListBean): Int = entity.type
        }
        // These four type numbers must stay in step with the branches of the when in convert,
        // since that when switches on the same values.
        multiTypeDelegate.registerItemType(1, R.layout.adapter_video)
                .registerItemType(2, R.layout.adapter_small_video)
                .registerItemType(3, R.layout.adapter_ask)
                .registerItemType(4, R.layout.adapter_image_text)
    }

    /**
     * The suppression covers the touch listeners set on the nested image grids, which forward
     * events without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, entity: UserPublishBean.DataBean.ListBean) {
        // Views are local lazy delegates, so getView runs on first access, which may be inside a
        // click handler long after convert returns; each handler still sees this bind's holder and
        // entity.
        when (helper.itemViewType) {
            1 -> {
                val cvVideo by lazy { helper.getView<CardView>(R.id.cv_video) }
                val ivLike by lazy { helper.getView<ImageView>(R.id.iv_like) }
                val tvLikeNumber by lazy { helper.getView<TextView>(R.id.tv_like_number) }
                val ivCollect by lazy { helper.getView<ImageView>(R.id.iv_collect) }
                val tvCollectNumber by lazy { helper.getView<TextView>(R.id.tv_collect_number) }
                val tvContent by lazy { helper.getView<TextView>(R.id.tv_content) }
                val tvName by lazy { helper.getView<TextView>(R.id.tv_name) }
                val tvLookNumber by lazy { helper.getView<TextView>(R.id.tv_look_number) }
                val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdv_icon) }
                val cvLike by lazy { helper.getView<LinearLayout>(R.id.cv_like) }
                val cvCollect by lazy { helper.getView<View>(R.id.cv_collect) }
                val videoPlayer by lazy { helper.getView<SampleCoverVideo>(R.id.videoPlayer) }
                val cvVideoLike by lazy { helper.getView<LinearLayout>(R.id.cv_video_like) }
                val cvVideoCollect by lazy { helper.getView<LinearLayout>(R.id.cv_video_collect) }
                cvVideo.visibility = View.VISIBLE
                // The flags are ints and only 1 counts as selected: is_like 1 shows the liked
                // state, while 0 or any other value shows it unselected.
                ivLike.isSelected = entity.is_like == 1
                ivCollect.isSelected = entity.is_favorite == 1
                tvCollectNumber.text = entity.favoriteCount.toCount()
                tvLikeNumber.text = entity.likeCount.toCount()
                tvContent.text = entity.title.formatStr()
                tvName.text = entity.nick_name.formatStr()
                tvLookNumber.text = entity.view.toCount()
                sdvIcon.loadImage(entity.avatar)

                // Both locks are set before the chained setup below, so they are in place before
                // playLazy and any later fullscreen start.
                videoPlayer.setLockLand(true);
                videoPlayer.setNeedLockFull(true);
                // Every video row of this adapter gets the same play tag string.
                videoPlayer.playTag = "homeListAdapter"
                // The chain sets time and share visibility, the URL and duration, and the lazy
                // source, then ends at the fullscreen button so its click handler is attached
                // here.
                videoPlayer.isShowTimeAndShare(true, true)
                        .urlToTime(entity.video, entity.video_time)
                        .playLazy(entity.video, entity.title, entity.cover)
                        .fullscreenButton.setOnClickListener {
                    // A fullscreen tap rebinds this row's views from the same entity and calls
                    // playLazy again before opening the fullscreen window with the same flags that
                    // resolveFullBtn passes.
                    videoPlayer.backButton.visibility = View.VISIBLE
                    ivLike.isSelected = entity.is_like == 1
                    ivCollect.isSelected = entity.is_favorite == 1
                    tvCollectNumber.text = entity.favoriteCount.toCount()
                    tvLikeNumber.text = entity.likeCount.toCount()
                    tvContent.text = entity.title.formatStr()
                    tvName.text = entity.nick_name.formatStr()
                    tvLookNumber.text = entity.view.toCount()
                    sdvIcon.loadImage(entity.avatar)
                    videoPlayer.playLazy(entity.video, entity.title, entity.cover)
                    videoPlayer.startWindowFullscreen(mContext, false, true)
                }
                // Set on every bind, so a recycled holder's player gets a callback that captures
                // this row's player and like views.
                videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onStartPrepared(url: String, vararg objects: Any) {
                        super.onStartPrepared(url, *objects)
                        // The cover thumbnail stays visible from the start of preparing and again
                        // after a play error; only onPrepared hides it.
                        videoPlayer.thumbImageView.visibility = View.VISIBLE
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                        videoPlayer.thumbImageView.visibility = View.VISIBLE
                    }

                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        // Once the video is ready the thumbnail is hidden so the frames show
                        // through.
                        videoPlayer.thumbImageView.visibility = View.GONE
                        // Sound is unmuted and the time and share controls shown only when the
                        // player is fullscreen. Inline, sound is muted and both controls hidden.
                        if (videoPlayer.isIfCurrentIsFullscreen) {
                            // isNeedMute is set on the shared GSYVideoManager instance, so the
                            // choice made here holds for whichever player plays next until another
                            // onPrepared changes it.
                            GSYVideoManager.instance().isNeedMute = false
                            videoPlayer.isShowTimeAndShare(true, true);
                        } else {
                            GSYVideoManager.instance().isNeedMute = true
                            videoPlayer.isShowTimeAndShare(false, false);
                        }
                        // Inline playback shows the row's cvLike container, while fullscreen shows
                        // the cvVideoLike strip instead; onQuitFullscreen undoes the fullscreen
                        // case.
                        if (videoPlayer.isIfCurrentIsFullscreen) {
                            cvVideoLike.visibility = View.VISIBLE
                        }else{
                            cvLike.visibility=View.VISIBLE
                        }

                    }

                    override fun onClickStartError(url: String?, vararg objects: Any?) {
                        super.onClickStartError(url, *objects)
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                        // On entering fullscreen the switch-screen icon becomes the back drawable.
                        videoPlayer.ivSwitchScreen.setImageResource(R.drawable.ic_back)
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        // Leaving fullscreen hides the fullscreen like strip and shows the inline
                        // like container again, matching the inline case of onPrepared.
                        cvVideoLike.visibility = View.GONE
                        cvLike.visibility=View.VISIBLE
                    }

                    override fun onPlayComplete(url: String?, vararg objects: Any?) {
                        super.onPlayComplete(url, *objects)
                    }
                })


                // The share callback receives the whole entity of this row.
                videoPlayer.setOnShareClickListener {
                    onLikeClickListener?.onShareClick(entity)

                }
                cvVideoLike.setOnClickListener {

                        // The tapped fullscreen strip is not the view passed on: the listener
                        // receives the inline container cvLike.
                        onLikeClickListener?.onLikeClick(entity, cvLike)

                }
                cvVideoCollect.setOnClickListener {
                    // Collect taps pass only the entity, with no view, unlike onLikeClick.
                    onLikeClickListener?.onCollectClick(entity)
                }
            }
            // A type 2 row holds two small videos in entity.smallBean and draws them side by side
            // when isShowTwo is true.
            2 -> {
                val cvSmallVideo by lazy { helper.getView<LinearLayout>(R.id.cv_small_video) }
                val lineView by lazy { helper.getView<View>(R.id.line_view) }
                val ivLike by lazy { helper.getView<ImageView>(R.id.iv_like_small) }
                val tvContent by lazy { helper.getView<TextView>(R.id.tv_content_small) }
                val tvName by lazy { helper.getView<TextView>(R.id.tv_name_small) }
                val tvLikeNumber by lazy { helper.getView<TextView>(R.id.tv_like_number_small) }
                val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdv_icon_small) }

                val sdvVideoCover by lazy { helper.getView<ImageView>(R.id.sdv_video_cover) }
                val sdvVideoCoverTwo by lazy { helper.getView<ImageView>(R.id.sdv_video_cover_two) }
                val tvContentTwo by lazy { helper.getView<TextView>(R.id.tv_content_two_small) }
                val sdvIconTwo by lazy { helper.getView<ImageView>(R.id.sdv_icon_two_small) }
                val tvNameTwo by lazy { helper.getView<TextView>(R.id.tv_name_two_small) }
                val ivLikeTwo by lazy { helper.getView<ImageView>(R.id.iv_like_two_small) }
                val tvLikeNumberTwo by lazy { helper.getView<TextView>(R.id.tv_like_number_two_small) }
                val cvSmallLikeTwo by lazy { helper.getView<LinearLayout>(R.id.cv_small_like_two) }
                val cvSmallLike by lazy { helper.getView<LinearLayout>(R.id.cv_small_like) }
                val cvSmallVideoTwo by lazy { helper.getView<LinearLayout>(R.id.cv_small_video_two) }
                val cvSmallVideoOne by lazy { helper.getView<LinearLayout>(R.id.cv_small_video_one) }
                cvSmallVideo.visibility = View.VISIBLE
                if (entity.isShowTwo) {
                    // Indices 0 and 1 are read directly, here and in every handler below, so
                    // isShowTwo must only be true when smallBean has at least two entries or an
                    // index error is thrown.
                    val smallBean = entity.smallBean
                    lineView.visibility = View.VISIBLE
                    ivLike.isSelected = smallBean[0].is_like == 1
                    tvContent.text = smallBean[0].title.formatStr()
                    tvName.text = smallBean[0].nick_name.formatStr()
                    tvLikeNumber.text = smallBean[0].likeCount.toCount()
                    sdvIcon.loadImage(smallBean[0].avatar)
                    sdvVideoCover.loadImage(smallBean[0].cover ?: "")
                    sdvVideoCoverTwo.loadImage(smallBean[1].cover ?: "")
                    tvContentTwo.text = smallBean[1].title.formatStr()
                    tvNameTwo.text = smallBean[1].nick_name.formatStr()
                    sdvIconTwo.loadImage(smallBean[1].avatar)

                    ivLikeTwo.isSelected = smallBean[1].is_like == 1
                    tvLikeNumberTwo.text = smallBean[1].likeCount.toCount()


                    // Like container of the first video of the pair.
                    cvSmallLike.setOnClickListener {
                        lineView.visibility = View.VISIBLE
                        // The like state and count change when the server answers (likeSucceed).
                        // Both halves of the pair are rebound from smallBean, so the counts shown
                        // match the beans.
                        tvContent.text = smallBean[0].title.formatStr()
                        tvName.text = smallBean[0].nick_name.formatStr()
                        tvLikeNumber.text = smallBean[0].likeCount.toCount()
                        sdvIcon.loadImage(smallBean[0].avatar)
                        sdvVideoCover.loadImage(smallBean[0].cover ?: "")
                        sdvVideoCoverTwo.loadImage(smallBean[1].cover ?: "")
                        tvContentTwo.text = smallBean[1].title.formatStr()
                        tvNameTwo.text = smallBean[1].nick_name.formatStr()
                        sdvIconTwo.loadImage(smallBean[1].avatar)

                        ivLikeTwo.isSelected = smallBean[1].is_like == 1

                        tvLikeNumberTwo.text = smallBean[1].likeCount.toCount()
                        // The listener is called 500 ms after the tap.
                        cvSmallLike.postDelayed({
                            // The listener receives the first bean and its like icon ivLike,
                            // looked up in this bind's holder.
                            onLikeClickListener?.onLikeClick(smallBean[0], ivLike)
                        }, 500)
                    }
                    // Same as the first video, for smallBean[1] and its own views.
                    cvSmallLikeTwo.setOnClickListener {
                        lineView.visibility = View.VISIBLE
                        tvContent.text = smallBean[0].title.formatStr()
                        tvName.text = smallBean[0].nick_name.formatStr()
                        tvLikeNumber.text = smallBean[0].likeCount.toCount()
                        sdvIcon.loadImage(smallBean[0].avatar)
                        sdvVideoCover.loadImage(smallBean[0].cover ?: "")
                        sdvVideoCoverTwo.loadImage(smallBean[1].cover ?: "")

                        tvContentTwo.text = smallBean[1].title.formatStr()
                        tvNameTwo.text = smallBean[1].nick_name.formatStr()
                        sdvIconTwo.loadImage(smallBean[1].avatar)

                        ivLikeTwo.isSelected = smallBean[1].is_like == 1

                        tvLikeNumberTwo.text = smallBean[1].likeCount.toCount()
                        cvSmallLikeTwo.postDelayed({
                            // The second bean and its own icon ivLikeTwo are passed, so the
                            // listener can update just that half.
                            onLikeClickListener?.onLikeClick(smallBean[1], ivLikeTwo)
                        }, 500)
                    }
                    // Tapping a video body, rather than its like area, reports that bean's type
                    // and pid through onSmallClick.
                    cvSmallVideoOne.setOnClickListener {
                        lineView.visibility = View.VISIBLE
                        onLikeClickListener?.onSmallClick(smallBean[0].type, smallBean[0].pid)
                    }
                    cvSmallVideoTwo.setOnClickListener {
                        lineView.visibility = View.VISIBLE
                        onLikeClickListener?.onSmallClick(smallBean[1].type, smallBean[1].pid)
                    }
                } else {
                    // When isShowTwo is false, none of the pair views are bound, so the card is
                    // hidden rather than left showing a pair bound earlier to this recycled holder.
                    cvSmallVideo.visibility = View.GONE
                    logd("homeListAdapter--有吗:::")
                }

            }
            // Question card: content, author, comment count and avatar, plus an optional image
            // grid.
            3 -> {
                val cvAsk by lazy { helper.getView<LinearLayout>(R.id.cv_ask) }
                val tvAskContent by lazy { helper.getView<TextView>(R.id.tv_ask_content) }
                val tvAskName by lazy { helper.getView<TextView>(R.id.tv_ask_name) }
                val tvCommentNumber by lazy { helper.getView<TextView>(R.id.tv_comment_number) }
                val askRecycler by lazy { helper.getView<RecyclerView>(R.id.askRecycler) }
                val sdvAskIcon by lazy { helper.getView<ImageView>(R.id.sdv_ask_icon) }
                val cvAskComment by lazy { helper.getView<View>(R.id.cv_ask_comment) }
                cvAsk.visibility = View.VISIBLE
                // The question card shows entity.content, while the video and image-text cards
                // show entity.title.
                tvAskContent.text = entity.content.formatStr()
                tvAskName.text = entity.nick_name.formatStr()
                tvCommentNumber.text = entity.commentCount.toCount()
                sdvAskIcon.loadImage(entity.avatar)
                // hand touches on the image grid to the item view so the whole card stays clickable
                askRecycler.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        // When the item view consumes the event, the grid's own onTouchEvent does
                        // not run, so a tap on an image acts as a tap on the card.
                        return helper.itemView.onTouchEvent(event)
                    }

                })

                // A null or blank images string hides the grid; otherwise it is split on commas,
                // for example two comma-joined paths give a two-entry list and a two-column grid.
                if ((entity.images == null) || entity.images!!.isBlank()) {
                    askRecycler.visibility = View.GONE
                } else {
                    askRecycler.visibility = View.VISIBLE
                    val imageList = entity.images!!.split(",")
                    initCoverRecycler(askRecycler, imageList)
                }
            }
            // Image-text card: like state and count, view count, title, author, avatar and an
            // optional image grid laid out as in the question card.
            4 -> {
                val cvImageText by lazy { helper.getView<LinearLayout>(R.id.cv_image_text) }
                val imageTextRecycler by lazy { helper.getView<RecyclerView>(R.id.imageTextRecycler) }
                val ivImageTextLike by lazy { helper.getView<ImageView>(R.id.iv_image_text_like) }
                val tvImageTextLikeNumber by lazy { helper.getView<TextView>(R.id.tv_image_text_like_number) }
                val tvImageTextLookNumber by lazy { helper.getView<TextView>(R.id.tv_image_text_look_number) }
                val tvImageTextContent by lazy { helper.getView<TextView>(R.id.tv_image_text_content) }
                val tvImageTextName by lazy { helper.getView<TextView>(R.id.tv_image_text_name) }
                val sdvImageTextIcon by lazy { helper.getView<ImageView>(R.id.sdv_image_text_icon) }
                val cvImageTextLike by lazy { helper.getView<LinearLayout>(R.id.cv_image_text_like) }
                cvImageText.visibility = View.VISIBLE
                // The listener receives the like container itself as the view, unlike the video
                // card, which passes cvLike from the fullscreen strip.
                cvImageTextLike.setOnClickListener {
                    onLikeClickListener?.onLikeClick(entity, cvImageTextLike)
                }
                ivImageTextLike.isSelected = entity.is_like == 1
                tvImageTextLookNumber.text = entity.view.toCount()
                tvImageTextLikeNumber.text = entity.likeCount.toCount()
                tvImageTextName.text = entity.nick_name.formatStr()
                tvImageTextContent.text = entity.title.formatStr()
                sdvImageTextIcon.loadImage(entity.avatar)

                // Same touch forwarding as the question card, so the grid does not take taps meant
                // for the card.
                imageTextRecycler.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        return helper.itemView.onTouchEvent(event)
                    }

                })

                // Same null-or-blank check and comma split as the question card.
                if ((entity.images == null) || entity.images!!.isBlank()) {
                    imageTextRecycler.visibility = View.GONE
                } else {
                    imageTextRecycler.visibility = View.VISIBLE
                    val imageList = entity.images!!.split(",")
                    initCoverRecycler(imageTextRecycler, imageList)
                }

            }
        }
    }

    /**
     * A ViewStub leaves its parent once it has been inflated, so a null parent means the stub is
     * already inflated and the given view is then hidden.
     */
    fun viewControl(viewStub: ViewStub,view: View){
        if(viewStub.parent==null){
            view.visibility=View.GONE
        }
    }
    /**
     * Sizes the grid by image count, sets a span count of at most three and attaches a new
     * HomeListCoverAdapter on each call.
     */
    private fun initCoverRecycler(coverRecycler: RecyclerView, imageList: List<String>) {
        logd("height:${coverRecycler.height}" + "  ---------1")

        // The cast requires the grid's parent to be a LinearLayout; any other parent type makes it
        // throw.
        val layoutParam = coverRecycler.layoutParams as LinearLayout.LayoutParams
        // A single image gets a taller row: one image gives 163 dp, two or more give 96 dp,
        // converted to pixels through CommonUtil.dp2px.
        val height = if (imageList.size == 1) 163f else 96f
        layoutParam.height = CommonUtil.dp2px(mContext, height)
        coverRecycler.layoutParams = layoutParam
        // at most three images, in one row
        coverRecycler.layoutManager = FullyGridLayoutManager(
                coverRecycler.context,
                if (imageList.size > 3) 3 else imageList.size
        )
        // Only the first three entries are kept, for example five images show the first three in
        // three columns, matching the span count above.
        val adapterImageList = if (imageList.size > 3) {
             arrayListOf(imageList[0], imageList[1], imageList[2])
            } else {
                imageList
            }

        // A new cover adapter is built on every bind, replacing whatever the recycled grid showed
        // before.
        coverRecycler.adapter = HomeListCoverAdapter(
                adapterImageList
                , mContext
        )
        logd("height:${coverRecycler.height}" + "  ---------2")
    }

    /**
     * Replaces any earlier listener; handlers bound earlier pick up the new one, since they read
     * the field when tapped.
     */
    fun setOnLikeClickListener(onLikeClickListener: OnLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener
    }

    /**
     * Opens fullscreen for the given player with the same flags as the fullscreen button, but
     * without rebinding any row views first.
     */
    fun resolveFullBtn(sampleCoverVideo: SampleCoverVideo) {
        logd("resolveFullBtn")
        sampleCoverVideo.startWindowFullscreen(mContext, false, true)
    }
    /**
     * Meant for the host's teardown; does nothing when orientationUtils was never set.
     */
    fun onDestroy() {
        orientationUtils?.releaseListener()
    }
    /**
     * Callbacks for the host screen; all of them are invoked from handlers set in convert.
     */
    interface OnLikeClickListener {
        /**
         * The view is the like container or icon that the host can update for this entity.
         */
        fun onLikeClick(entity: UserPublishBean.DataBean.ListBean, view: View)
        fun onShareClick(entity: UserPublishBean.DataBean.ListBean)
        fun onCollectClick(entity: UserPublishBean.DataBean.ListBean)
        /**
         * Receives the small bean's type and pid, not its position in the list.
         */
        fun onSmallClick(type: Int, id: Int)
    }

}
