/*
 * Drives the logged-in user's profile screen, with a header of counts, avatar and intro video
 * above a three-page pager of UserPublishFragment lists. initView registers with EventBus and
 * wires the pager and tab bar, and initEvent binds the click handlers. initData and onResume each
 * ask the presenter for user info, and userInfo(bean) fills the header from the reply.
 * appRule(bean) shows the rules dialog. A LoginSucceedEvent passes the new user id to every page,
 * and onDestroy unregisters from EventBus and releases any orientation listener.
 */
package com.veldalix.app.view.fragment.person

import android.content.res.Configuration
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.sylario.frame.base.fragment.BaseMvpFragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.startIntent
import com.renvalor.news.utils.startIntentMap
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.toCount
import com.renvalor.news.utils.toSex
import com.veldalix.app.R
import com.veldalix.app.entity.AppRuleBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.event.LoginSucceedEvent
import com.veldalix.app.presenter.person.PersonFragmentPresenter
import com.veldalix.app.utils.ShareUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.mess.LikeAndCollectActivity
import com.veldalix.app.view.activity.person.ApproveTypeActivity
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.activity.person.MyFonsActivity
import com.veldalix.app.view.activity.person.MyGiftActivity
import com.veldalix.app.view.activity.person.MyTeamActivity
import com.veldalix.app.view.activity.person.PersonalDataActivity
import com.veldalix.app.view.activity.person.SetActivity
import com.veldalix.app.view.activity.person.SmallVideoActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.fragment_home_person.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonFragment : BaseMvpFragment<PersonFragmentPresenter>(), OnTabSelectListener {

    override fun setContentLayout(): Int = R.layout.fragment_home_person

    override fun initPresenter(): Class<PersonFragmentPresenter> {
        return PersonFragmentPresenter::class.java
    }

    companion object {
        fun getInstance(): PersonFragment {
            return PersonFragment()
        }
    }

    private val titles by lazy { arrayOf("我的作品", "我的收藏", "我的提问") }
    /**
     * Built on first access, so each page is created with the user id current at that moment;
     * changeAccount later passes a new id to the pages. The page at index 1 starts with "1", and
     * it is the page whose type tvProduction and tvQuestions switch.
     */
    private val fragmentList by lazy {
        arrayListOf<Fragment>(
            UserPublishFragment.getInstance(UserUtil.userId(), 1, ""),
            UserPublishFragment.getInstance(UserUtil.userId(), 2, "1"),
            UserPublishFragment.getInstance(UserUtil.userId(), 3, "")
        )
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; without it the @Subscribe changeAccount handler
        // would never be called.
        EventBus.getDefault().register(this)
        //设置选中文本底部显示下划线
        tvProduction.isSelected = true
        //设置viewpager数据源
        viewPager.adapter = FragmentPagerAdapter(childFragmentManager, fragmentList)
        // There are only three pages, so this limit keeps every page attached and its list state
        // survives tab switches.
        viewPager.offscreenPageLimit = 3
        //设置滑动控件
        tabLayout.setViewPager(viewPager, titles)
        //设置切换监听
        tabLayout.setOnTabSelectListener(this)
    }

    override fun initData() {
        //获取登录用户信息
        mvpPresenter.userInfo(UserUtil.userId())
    }

    override fun initEvent() {
        cvFons.setOnClickListener {
            //我的粉丝
            startIntentMap(
                this,
                MyFonsActivity::class.java,
                mapOf(Pair("uId", UserUtil.userId()))
            )
        }

        cvAttention.setOnClickListener {
            //我的关注
            startIntentMap(
                this,
                MyAttentionActivity::class.java,
                mapOf(Pair("uId", UserUtil.userId()))
            )
        }
        tvMyGift.setOnClickListener {
            //我的礼物
            startIntent(this, MyGiftActivity::class.java)
        }
        cvLikeAndCollect.setOnClickListener {
            //收藏和喜欢
            startIntent(this, LikeAndCollectActivity::class.java)

        }
        ivSet.setOnClickListener {
            //设置
            startIntent(this, SetActivity::class.java)

        }
        tvPersonData.setOnClickListener {
            //修改个人信息
            startIntent(this, PersonalDataActivity::class.java)

        }
        tvApprove.setOnClickListener {
            //Vip认证
            startIntent(this, ApproveTypeActivity::class.java)
        }
        tvMyTeam.setOnClickListener {
            //我的团队
            startIntent(this, MyTeamActivity::class.java)
        }
        tvSmallVideo.setOnClickListener {
            //设置个人小视频
            startIntent(this, SmallVideoActivity::class.java)
        }
        cvInvitedExplain.setOnClickListener {
            showInviteRules()
        }
        ivShare.setOnClickListener {
            //分享个人主页
            ShareUtil.showShareView(
                false, activity!!, cvPerson, UserUtil.userName(),
                "${UserUtil.getFans()}个粉丝", UserUtil.userIcon(),
                formatStr(UserUtil.shareUrl())!!
            )
        }
        tvProduction.setOnClickListener {
            //切换作品
            tvProduction.isSelected = true
            // Keeps the two labels mutually exclusive. The type change always goes to the page at
            // index 1, even when another page is showing.
            tvQuestions.isSelected = false
            (fragmentList[1] as UserPublishFragment).setSType("1")
        }
        tvQuestions.setOnClickListener {
            //切换提问
            tvProduction.isSelected = false
            tvQuestions.isSelected = true
            (fragmentList[1] as UserPublishFragment).setSType("2")
        }
        //设置滑动到顶部水平
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Only the page currently shown is updated, so a page left while the bar was
                // collapsed keeps whatever state it had.
                val fragment = fragmentList[viewPager.currentItem]
                if (fragment is UserPublishFragment) {
                    // Refresh is enabled only when the app bar is fully expanded (offset 0). At an
                    // offset of -120, for example, it is disabled, so pull-to-refresh cannot fire
                    // while the header is partly collapsed.
                    fragment.getRefreshView()?.isEnabled = (verticalOffset == 0)
                }
            }
        })
    }

    private fun showInviteRules() {
        // The presenter request is the only thing done here. The dialog itself is built and shown
        // by appRule(bean).
        getPresenter().appRule()
    }

    override fun onTabReselect(position: Int) {

    }

    override fun onTabSelect(position: Int) {
        // Stops any playing video when the tab changes, including the header intro video.
        GSYVideoManager.releaseAllVideos()
        // cvSubtitle is visible only on the page at index 1, where the work/question toggle
        // applies.
        cvSubtitle.visibility = if (position == 1) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume in addition to initData, so header values are read again after
        // returning from another screen.
        mvpPresenter.userInfo(UserUtil.userId())
    }

    /**
     * 获取登录用户的信息回调
     */
    fun userInfo(bean: UserBean) {
        // If data is null, nothing below runs: the header keeps its old values and no invite
        // listener is set.
        bean.data?.run {
            // Bound here rather than in initEvent because it needs invite_url from the reply. Each
            // reply replaces the previous listener.
            cvInvited.setOnClickListener {
                //邀请好友
                ShareUtil.showShareView(
                    false, activity!!, cvPerson,
                    getString(R.string.invite_share_title),
                    getString(R.string.invite_share_content),
                    "", invite_url, null
                )
            }
            tvName.text = formatStr(nick_name)
            tvLookNumber.text = toCount(view, true)
            tvAttention.text = toCount(follow, true)
            tvFans.text = toCount(fans, true)
            tvSignature.text = formatStr(about)
            tvLikeNumber.text = toCount(favorite, true)
            // With no avatar URL, the bundled default drawable is shown instead.
            if (isNoEmpty(avatar)) {
                Glide.with(activity!!).load(avatar).into(sdvIcon)
            } else {
                sdvIcon.setImageResource(R.drawable.touxiang)
            }
            ivSex.setBackgroundResource(toSex(gender))
            // Only auth_state 1 shows the VIP badge; any other value hides it.
            ivVip.visibility = if (auth_state == 1) View.VISIBLE else View.GONE
            // The upload shortcut and the player are shown one at a time: with a video URL the
            // player is shown, and without one the shortcut is shown.
            if (isNoEmpty(video_about)) {
                tvSmallVideo.visibility = View.GONE
                cvVideoPlay.visibility = View.VISIBLE
                //播放视频
                videoPlayer.isLockLand = true
                videoPlayer.play(video_about, "", "")
                //增加全屏按钮
                videoPlayer.fullscreenButton.setOnClickListener {
                    // The full-screen button takes the orientation handling in resolveFullBtn
                    // instead of the player's own click behaviour.
                    resolveFullBtn()
                }
            } else {
                tvSmallVideo.visibility = View.VISIBLE
                cvVideoPlay.visibility = View.GONE
            }
        }
    }

    //保存用户信息
    fun saveUserInfo(bean: UserBean) {
        // Copies the reply into UserUtil. The share handler reads UserUtil values such as getFans
        // and shareUrl, so those values are only as current as the last call here.
        bean.data?.run {
            UserUtil.setNickName(formatStr(nick_name)!!)
            UserUtil.setView(view)
            UserUtil.setFollow(follow)
            UserUtil.setFans(fans)
            UserUtil.setAbout(formatStr(about)!!)
            UserUtil.setFavorite(favorite)
            UserUtil.setAvatar(formatStr(avatar)!!)
            UserUtil.setUserSex(gender)
            UserUtil.setVideo(formatStr(video_about)!!)
            UserUtil.setAuthState(auth_state)
            UserUtil.setShareUrl(share_url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // orientationUtils exists only after the first full-screen tap, so it may still be null
        // here.
        orientationUtils?.releaseListener()
        EventBus.getDefault().unregister(this)
    }

    //显示邀请规则弹窗
    fun appRule(bean: AppRuleBean) {
        // The dialog and its content view are built only on the first call and reused afterwards.
        // Later calls only replace the text and show it again.
        if (dialog == null) {
            dialog = BaseDialog.Builder(activity)
                .setViewId(R.layout.dialog_invite_rules)
                .setGravity(Gravity.CENTER)
                .setAnimation(R.style.Scale_aniamtion)
                //手指触摸外部是否取消
                .isOnTouchCanceled(true)
                .addViewOnClickListener(R.id.ivCancelIm) {
                    dialog?.dismiss()
                }
                .builder()
            tvRuleContent = dialog!!.getView(R.id.tvRuleContent)
        }
        // A missing rule is shown as empty text, so the dialog still opens.
        tvRuleContent?.text = formatStr(bean.data?.rule) ?: ""
        dialog?.show()

    }

    private var dialog: BaseDialog? = null
    private var orientationUtils: OrientationUtils? = null
    private var tvRuleContent: TextView? = null

    /**
     * 解决旋转横屏和退出横屏
     */
    private fun resolveFullBtn() {
        // Created on first use because it needs both the activity and the player to exist.
        if (orientationUtils == null) {
            orientationUtils = OrientationUtils(activity, videoPlayer)
        }
        //判断横竖屏
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationUtils?.resolveByClick()
            //横竖屏
            videoPlayer.startWindowFullscreen(activity, false, true)
        } else {
            orientationUtils?.backToProtVideo()
            //释放并返回
            GSYVideoManager.backFromWindowFull(activity)
        }
    }

    //重新登录刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAccount(loginSucceedEvent: LoginSucceedEvent) {
        logd("重新更换账号重置页面: -PersonFragment")
        // Pages that are not UserPublishFragment are skipped by the safe cast. The id is read when
        // the event arrives, so it is the newly logged-in user's id.
        fragmentList.forEach { (it as? UserPublishFragment)?.changeAccount(UserUtil.userId()) }
    }
}
