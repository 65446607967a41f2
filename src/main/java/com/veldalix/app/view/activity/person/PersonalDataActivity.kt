/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, resume text and a short
 * intro video. On creation the activity asks its presenter for the user's info, and on every
 * resume it repaints from UserUtil.currentUserBean. Gender clicks, video deletion and avatar
 * picking go to the presenter. A picked image comes back through onActivityResult and goes to
 * compressPhoto, and the presenter's result reaches updateSucceed and then editInfo, which updates
 * the view and the local user data. GSYVideoManager is paused, released and taken out of
 * fullscreen in step with the activity lifecycle and the back key.
 */
package com.veldalix.app.view.activity.person

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntent
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.UserBean
import com.veldalix.app.presenter.person.PersonalDataActivityPresenter
import com.veldalix.app.utils.UserUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_personal_data.*
import java.io.File

class PersonalDataActivity : BaseMvpActivity<PersonalDataActivityPresenter>() {
    /**
     * Created on the first fullscreen tap in resolveFullBtn and null until then, so onDestroy
     * releases it only if the video was ever taken fullscreen.
     */
    private var orientationUtils: OrientationUtils? = null
    override fun initPresenter(): Class<PersonalDataActivityPresenter> = PersonalDataActivityPresenter::class.java

    override fun titleName() = resources.getString(R.string.personalData)

    override fun initView(savedInstanceState: Bundle?) {

        mvpPresenter.userInfo(UserUtil.userId())

    }

    override fun initEvent() {
        //头像
        cvIcon.setOnClickListener { mvpPresenter.showPicture() }
        //男性
        cvMan.setOnClickListener { mvpPresenter.editInfo(5,gender = 1) }
        //女性
        cvWoman.setOnClickListener { mvpPresenter.editInfo(5,gender = 2) }
        //提交小视频
        tvSmallVideo.setOnClickListener { startIntent(this, SmallVideoActivity::class.java) }
        //名字
        cvName.setOnClickListener { startIntentMap(this, ContentChangeActivity::class.java, mapOf("type" to 2, "content" to tvName.text.toString())) }
        //简历
        cvResume.setOnClickListener { startIntentMap(this, ContentChangeActivity::class.java, mapOf("type" to 3, "content" to tvResume.text.toString())) }
        //删除小视频
        ivDeleteVideo.setOnClickListener { mvpPresenter.editInfo(4,videoAbout = "") }
        //监听返回键 判断当前视频 是否为小屏幕 为小屏返回finish 全屏 还原屏幕
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                // backFromWindowFull returns true when it closed a fullscreen player; back then
                // only leaves fullscreen and the activity stays open.
                if (GSYVideoManager.backFromWindowFull(this@PersonalDataActivity)) {
                    return
                }
                this@PersonalDataActivity.finish()
            }
        })
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Repaints from the cached user so that text changed in ContentChangeActivity shows when
        // this screen comes back to the front.
        UserUtil.currentUserBean?.let { userInfo(it) }
    }

    override fun initLayoutRes(): Int = R.layout.activity_personal_data

    fun userInfo(bean: UserBean) {
        bean.data?.let {
            loadImage(iconSdv, it.avatar)
            tvName.text = formatStr(it.nick_name)
            setSex(it.gender)
            if (it.gender == 1) {
                ivMan.isSelected = true
            } else if (it.gender == 2) {
                ivWoman.isSelected = true
            }
            tvResume.text = formatStr(it.about)
            updateVideo(it.video_about)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST//头像图片回调
                -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used.
                    val media = selectList[0]
                    // Prefers the compressed file, then the cropped one, then the original path;
                    // for example, a cropped but uncompressed picture sends cutPath.
                    mvpPresenter.compressPhoto(File(if (media.isCompressed) media.compressPath else if (media.isCut) media.cutPath else media.path))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }
    override fun onDestroy() {
        // Players and the orientation listener are released before super.onDestroy, so no video
        // keeps playing once the activity ends.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        super.onDestroy()
    }

    /**
     * @param type 1 修改头像
     * */
    fun editInfo(type: Int, videoAbout: String, avatar: String, gender: Int) {
        // Type 1 carries a new avatar URL, type 4 a removed video and type 5 a new gender; any
        // other type skips straight to the toast.
        when (type) {
            1 -> {
                loadImage(iconSdv, avatar)
                //更新本地数据
                UserUtil.setAvatar(avatar)
            }
            4 -> {
                GSYVideoManager.releaseAllVideos() //释放资源
                UserUtil.setVideo("")
                updateVideo("")
            }
            5->{
                setSex(gender)
                UserUtil.setUserSex(gender)
            }
        }
        showToast("修改成功", R.drawable.chenggong)
    }

    //更新小视频显示
    private fun updateVideo(video: String) {
        // isNullOrBlank treats an empty or whitespace-only string as no video, so editInfo(4) with
        // "" switches the screen back to the upload prompt.
        if (!video.isNullOrBlank()) {
            tvSmallVideo.visibility = View.GONE
            tvVideoHint.visibility = View.GONE
            cvVideoPlay.visibility = View.VISIBLE
            ivDeleteVideo.visibility = View.VISIBLE
            videoPlayer.setLockLand(true)
            videoPlayer.setNeedLockFull(true)
            videoPlayer.play(video, "", "")
            // The fullscreen button is routed to resolveFullBtn, so it toggles orientation through
            // this activity's OrientationUtils.
            videoPlayer.fullscreenButton.setOnClickListener { resolveFullBtn() }
        } else {
            tvSmallVideo.visibility = View.VISIBLE
            // In this branch tvVideoHint and ivDeleteVideo keep whatever visibility they already
            // had.
            cvVideoPlay.visibility = View.GONE
        }
    }

    fun updateSucceed(location: String) {
        // runOnUiThread moves the presenter call onto the main thread, where the view updates it
        // leads to must run.
        runOnUiThread { mvpPresenter.editInfo(1,avatar = location) }
    }

    /**
     * Any gender other than 1 or 2, such as 0, clears both selections.
     */
    private fun setSex(gender: Int) {
        when (gender) {
            1 -> {
                ivMan.isSelected = true
                ivWoman.isSelected = false
            }
            2 -> {
                ivWoman.isSelected = true
                ivMan.isSelected = false
            }
            else -> {
                ivWoman.isSelected = false
                ivMan.isSelected = false
            }
        }
    }

    private fun resolveFullBtn() {
        if (orientationUtils == null)
            orientationUtils = OrientationUtils(this, videoPlayer)
        //直接横屏
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
            videoPlayer.startWindowFullscreen(this, false, true)
        } else {
            orientationUtils?.backToProtVideo()
            GSYVideoManager.backFromWindowFull(this)
        }


    }

}
