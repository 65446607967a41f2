/*
 * Shows another user's profile: the user id comes from the launching intent, the presenter is
 * asked for that user's info when the load layout fires, and it reports back through userInfo and
 * followSucceed, which fill the header and the follow state. Three UserPublishFragment pages sit
 * in a ViewPager driven by the tab layout. An optional intro video plays in the header. Its
 * fullscreen state is shared with OrientationUtils, and all videos are released on tab change,
 * pause and destroy, while back first leaves fullscreen.
 */
package com.veldalix.app.view.activity.mess

import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.bumptech.glide.Glide
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.flyco.tablayout.listener.OnTabSelectListener
import com.renvalor.news.utils.startIntentMap
import com.renvalor.news.utils.toCount
import com.renvalor.news.utils.toSex
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.presenter.person.PersonDataActivityPresenter
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.activity.person.MyFonsActivity
import com.veldalix.app.view.fragment.person.UserPublishFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_home_person_data.*

/**
 * 个人资料
 */
class UserDataActivity : BaseMvpActivity<PersonDataActivityPresenter>(), OnTabSelectListener {

    // Precondition: the intent must carry a Serializable map under "map" with an Int under "uId",
    // or the casts throw on first access. Being lazy, it is first read when fragmentList is built
    // in initView.
    private val uId by lazy {
        val map = intent.getSerializableExtra("map") as Map<*, *>
        map["uId"] as Int
    }

    private val titles by lazy { arrayOf("TA的作品", "TA的收藏", "TA的提问") }

    // Order matches titles. Index 1 is the page whose type the tvProduction/tvQuestions toggles
    // switch with setSType, and its starting type "1" agrees with tvProduction being selected by
    // default.
    private val fragmentList by lazy {
        arrayListOf<Fragment>(
                UserPublishFragment.getInstance(uId, 1, ""),
                UserPublishFragment.getInstance(uId, 2, "1"),
                UserPublishFragment.getInstance(uId, 3, ""))
    }

    companion object {
        fun getInstance() = UserDataActivity()
    }

    //视频总属性
    private var orientationUtils: OrientationUtils? = null

    override fun initLayoutRes(): Int {
        return R.layout.activity_home_person_data
    }

    override fun isToolbar(): Boolean {
        return false
    }

    override fun initPresenter(): Class<PersonDataActivityPresenter> {
        return PersonDataActivityPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        //默认选中
        tvProduction.isSelected = true
        viewPager.adapter = FragmentPagerAdapter(supportFragmentManager, fragmentList)
        // With three pages and a limit of 3, every page stays in the adapter, so the index-based
        // fragment casts below refer to pages that keep their state.
        viewPager.offscreenPageLimit = 3
        tabLayout.setViewPager(viewPager, titles)
        tabLayout.setOnTabSelectListener(this)
    }

    override fun initData() {
        // The listener is attached in the same chained call before layoutState is assigned. onLoad
        // requests this user's info, whose answer arrives in userInfo.
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.userInfo(uId)
            }
        }).layoutState = 1
    }

    override fun initEvent() {

        //粉丝
        cvFons.setOnClickListener {
            startIntentMap(this, MyFonsActivity::class.java, mapOf("uId" to uId))
        }

        //关注
        cvAttention.setOnClickListener {
            startIntentMap(this, MyAttentionActivity::class.java, mapOf("uId" to uId))
        }

        ivBack.setOnClickListener { finish() }

        //关注
        tvAddAttention.setOnClickListener {
            // The result comes back through followSucceed, which updates the button and the
            // private-letter state.
            mvpPresenter.follow(uId)
        }

        tvProduction.setOnClickListener {
            tvProduction.isSelected = true
            tvQuestions.isSelected = false
            (fragmentList[1] as UserPublishFragment).setSType("1")
        }
        tvQuestions.setOnClickListener {
            tvProduction.isSelected = false
            tvQuestions.isSelected = true
            (fragmentList[1] as UserPublishFragment).setSType("2")
        }

        // Pull-to-refresh on the visible page is enabled only while the app bar is fully expanded
        // (offset 0), so a downward drag expands the header first. The as? and ?. make this a
        // no-op for a page without a refreshView.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            (fragmentList[viewPager.currentItem] as? UserPublishFragment)?.refreshView?.isEnabled = verticalOffset == 0
        }

        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                //值得注意的是重的GSYVideoPlayer若全屏，会劫持back事件，逻辑交由player处理，若不是全屏，将触发正常back过程
                if (GSYVideoManager.backFromWindowFull(this@UserDataActivity)) {
                    return
                }
                finish()
            }
        })

    }

    // Any tab change stops every video. The production/question sub-toggle card is shown only for
    // index 1, the page those toggles control.
    override fun onTabSelect(position: Int) {
        GSYVideoManager.releaseAllVideos()

        cvSubtitle.visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    override fun onTabReselect(position: Int) {

    }

    // The load layout state follows isSucceed before the null checks, so an empty or failed reply
    // still ends the loading state, while a null bean or data leaves the old views untouched.
    fun userInfo(bean: UserBean?, isSucceed: Boolean) {

        if (isSucceed) {
            loadLayout.showSucceed()
        } else {
            loadLayout.showFailed()
        }

        if (bean == null) return
        val data = bean.data ?: return

        // is_follow of 1 means already following: the button reads "取消关注", and privateView hides
        // it and selects the private-letter view.
        tvAddAttention.text = if (data.is_follow == 1) "取消关注" else "关注"

        privateView(data.is_follow == 1)

        tvName.text = formatStr(data.nick_name)
        tvLookNumber.text = data.view.toCount(true)
        tvAttention.text = data.follow.toCount(true)
        tvFans.text = data.fans.toCount(true)
        tvSignature.text = formatStr(data.about)
        tvLikeNumber.text = data.favorite.toCount(true)

        if (isNoEmpty(data.avatar)) {
            Glide.with(this).load(data.avatar).into(sdvIcon)
        } else {
            sdvIcon.setImageResource(R.drawable.touxiang)
        }
        ivSex.setBackgroundResource(data.gender.toSex())
        ivVip.visibility = if (data.auth_state == 1) View.VISIBLE else View.GONE

        //私信
        tvPrivateLetter.setOnClickListener {
            // The listener is replaced on every reply and captures this reply's data. Note that
            // uId is passed as a String here, while the fans and attention screens get an Int.
            startIntentMap(this, PrivateLetterDetailActivity::class.java,
                    mapOf("uId" to uId.toString(), "nickName" to formatStr(data.nick_name)!!, "avatar" to formatStr(data.avatar)!!))
        }

        //视频
        if (isNoEmpty(data.video_about)) {
            // Only a non-empty video_about shows the card. Playback is locked to landscape in
            // fullscreen, and the player's own fullscreen button is routed to resolveFullBtn.
            cvVideoPlay.visibility = View.VISIBLE
            videoPlayer.setLockLand(true)
            videoPlayer.setNeedLockFull(true)
            videoPlayer.play(data.video_about, "", "")
            //全屏
            videoPlayer.fullscreenButton.setOnClickListener {
                //全屏点击
                resolveFullBtn()
            }
        } else {
            cvVideoPlay.visibility = View.GONE
        }

        //分享
        ivShare.setOnClickListener {
            // The share subtitle is the fan count followed by "个粉丝", e.g. fans 12 gives "12个粉丝".
            ShareUtil.showShareView(false,this,cvPerson,formatStr(data.nick_name)!!,"${data.fans}个粉丝",formatStr(data.avatar)!!,formatStr(data.share_url)!!)
        }
    }

    //关注回调
    fun followSucceed(bean: FollowBean, position: Int) {
        // bean.data of 1 means the user is now followed. The same text and privateView rules as in
        // userInfo apply.
        tvAddAttention.text = if (bean.data == 1) "取消关注" else "关注"
        privateView(bean.data == 1)
    }

    private fun privateView(isAttention: Boolean) {
        tvPrivateLetter.isSelected = isAttention
        // Once followed, the follow button disappears. Only a later reply with a not-followed
        // state shows it again.
        tvAddAttention.visibility = if (isAttention) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        // Videos and the orientation listener are released before super.onDestroy, while the
        // activity is still valid.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) {
            orientationUtils?.releaseListener()
        }
        super.onDestroy()
    }

    override fun onPause() {
        GSYVideoManager.onPause()
        super.onPause()
    }

    private fun resolveFullBtn() {
        //直接横屏
        if (orientationUtils == null) orientationUtils = OrientationUtils(this, videoPlayer)
        //判断是否需要横屏
        // In portrait, the screen rotates to landscape and enters fullscreen. Otherwise it rotates
        // back and leaves fullscreen.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
            videoPlayer.startWindowFullscreen(this, false, true)
        } else {
            // From landscape, it rotates back to portrait and then leaves window fullscreen, the
            // same exit that the back key triggers through backFromWindowFull.
            orientationUtils?.backToProtVideo()
            GSYVideoManager.backFromWindowFull(this)
        }
    }
}
