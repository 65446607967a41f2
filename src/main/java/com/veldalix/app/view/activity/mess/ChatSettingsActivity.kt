/*
 * Shows chat settings for one user, whose id comes from the "map" serializable extra, and requests
 * them from the presenter in initData. chatSet fills the avatar, name, fan count, signature, badge
 * and the follow and block buttons from the result, and starts an intro video when one exists.
 * After clicks, followSucceed and forbidSucceed refresh only their own button. Video fullscreen
 * goes through GSYVideoManager and an OrientationUtils created on first use; back presses leave
 * fullscreen before closing, and playback pauses in onPause and is released in onDestroy.
 */
package com.veldalix.app.view.activity.mess

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.ChatSetBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.ForbidBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.presenter.mess.ChatSettingsActivityPresenter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.activity_chat_set.*

class ChatSettingsActivity : BaseMvpActivity<ChatSettingsActivityPresenter>() {
    private var orientationUtils: OrientationUtils? = null
    // Read once on first access; the extra must be a Map, and a missing "uId" entry yields an
    // empty string.
    private val uId: String by lazy {
        (intent.getSerializableExtra("map") as Map<*, *>)["uId"] as String? ?: ""
    }

    override fun titleName(): String {
        return resources.getString(R.string.chatSetting)
    }

    override fun initPresenter() = ChatSettingsActivityPresenter::class.java

    override fun initLayoutRes() = R.layout.activity_chat_set

    override fun initData() {
        mvpPresenter.chatSet(uId)
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initEvent() {
        tvIgnoreMess.setOnClickListener {
            mvpPresenter.forbid(uId)
        }

        tvAttention.setOnClickListener { mvpPresenter.follow(uId) }

        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                // backFromWindowFull returns true when it has just left fullscreen, so the back
                // press stops there and the activity stays open.
                if (GSYVideoManager.backFromWindowFull(this@ChatSettingsActivity)) {
                    return
                }
                finish()
            }
        })
    }

    fun userInfo(bean: UserBean) {}

    fun chatSet(bean: ChatSetBean?, isSucceed: Boolean) {
        // A failed or null result leaves the views as laid out.
        if (isSucceed && bean != null) {
            bean.data?.let {
                loadImage(sdvCover, it.avatar)
                tvName.text = formatStr(it.nick_name)
                tvFans.text = "${it.fans.toCount()}粉丝"
                tvSignature.text = formatStr(it.about)
                // Flags count as on only when equal to 1; any other value shows the off state.
                ivVip.visibility = if (it.auth_state == 1) View.VISIBLE else View.GONE
                tvAttention.text = if (it.is_follow == 1) "已关注" else "关注"
                tvAttention.isSelected = it.is_follow == 1
                // The placeholder appears only when both the video and the text intro are blank;
                // with about "hi" and no video, the placeholder and video card hide while the
                // signature shows.
                tvNothing.visibility = if (it.video_about.isNullOrBlank() && it.about.isNullOrBlank()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                tvSignature.visibility = if (it.about.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                cvVideoPlay.visibility = if (it.video_about.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                tvIgnoreMess.text = if (it.is_forbidden == 1) "已屏蔽" else "屏蔽消息"
                tvIgnoreMess.isSelected = it.is_forbidden == 1

                // The player is set up only when a video URL exists, and its fullscreen button is
                // routed to resolveFullBtn so rotation goes through this activity.
                if (!it.video_about.isNullOrBlank()) {
                    val video = videoPlayer.isShowTimeAndShare(true, false).urlToTime(it.video_about, 0L)
                            .play(it.video_about, "", "")
                    video.fullscreenButton.setOnClickListener { resolveFullBtn() }
                }
            }
        }
    }

    fun followSucceed(bean: FollowBean) {
        // A data value of 1 means the user is now followed; the selected state mirrors the text.
        tvAttention.text = if (bean.data == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.data == 1
    }

    fun forbidSucceed(bean: ForbidBean) {
        tvIgnoreMess.text = if (bean.data.is_forbidden == 1) "已屏蔽" else "屏蔽消息"
        tvIgnoreMess.isSelected = bean.data.is_forbidden == 1
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Releases all players before the base teardown, then drops the orientation listener if
        // one was created.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        super.onDestroy()
    }

    private fun resolveFullBtn() {
        // Created on the first fullscreen click and reused afterwards.
        if (orientationUtils == null)
            orientationUtils = OrientationUtils(this@ChatSettingsActivity, videoPlayer)

        //直接横屏
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            videoPlayer.startWindowFullscreen(this, false, true)
        } else {
            orientationUtils?.backToProtVideo()
            GSYVideoManager.backFromWindowFull(this)
        }
    }
}
