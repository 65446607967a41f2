/*
 * Runs the app's bottom-tab screen. The home, message and person fragments share one container and
 * are found, hidden and shown by tag. The issue tab, and the person tab for a logged-out user,
 * open other activities instead. The selected index is kept across recreation through the
 * saved-instance bundle, and a tab asked for by a MainEvent waits until the next onStart. Each
 * PushEvent is appended to the list stored under "push_list", shown as a system notification that
 * opens InformMessageActivity, and then announced with an UpdateMessEvent.
 */
package com.renvalor.news

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.app.NotificationCompat

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.ActivityStackManager
import com.sylario.frame.util.BitmapUtil
import com.sylario.frame.util.SPUtils
import com.sylario.frame.util.ToastUtil
import com.igexin.sdk.GTServiceManager
import com.igexin.sdk.PushManager
import com.renvalor.news.utils.logd
import com.renvalor.news.utils.startIntent
import com.renvalor.news.view.fragment.home.HomePageFragment
import com.veldalix.app.R
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.event.MainEvent
import com.veldalix.app.entity.event.PushEvent
import com.veldalix.app.entity.event.UpdateMessEvent
import com.veldalix.app.presenter.MainActivityPresenter
import com.veldalix.app.service.PushIntentService
import com.veldalix.app.service.PushService
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.issue.IssueCircleFriendActivity
import com.veldalix.app.view.activity.login.LoginActivity
import com.veldalix.app.view.activity.mess.InformMessageActivity
import com.veldalix.app.view.fragment.message.MessageFragment
import com.veldalix.app.view.fragment.person.PersonFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseMvpActivity<MainActivityPresenter>() {
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private var mExitTime: Long = 0
    private val BOTTOM_INDEX = "bottom_index"
    /**
     * Fragment indices run 1 to 3, while onTabSelect takes tab positions 0 to 3. The two
     * numberings must not be mixed.
     */
    private val FRAGMENT_HOME_PAGE = 1
    private val FRAGMENT_HOME_MESSAGE = 2
    private val FRAGMENT_HOME_PERSON = 3
    private var mIndex = FRAGMENT_HOME_PAGE
    /**
     * Holds a tab position for onTabSelect, not a fragment index. -1 means no tab is pending.
     */
    private var indexEvent = -1

    override fun initPresenter(): Class<MainActivityPresenter> = MainActivityPresenter::class.java

    override fun initLayoutRes(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // Needed for pushEvent and mainEvent to be delivered. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Leaves this activity as the only one kept by ActivityStackManager.
        ActivityStackManager.getInstance().exitAllActivityExceptCurrent(this::class.java)
        // On recreation the fragments already exist under their tags, so showFragment shows them
        // rather than adding duplicates.
        if (savedInstanceState != null)
            mIndex = savedInstanceState.getInt(BOTTOM_INDEX)
        showFragment(mIndex)
        try {
            // Caches the logo bitmap as "shareLogo". A drawable that is not a BitmapDrawable makes
            // the cast throw, and the catch below absorbs it.
            BitmapUtil.saveImgToDisk("shareLogo", (getDrawable(R.mipmap.logo) as BitmapDrawable).bitmap)
        } catch (e: Exception) {
            // failures while caching the share logo are ignored
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (null != outState) outState.putInt(BOTTOM_INDEX, mIndex)
    }

    override fun initEvent() {
        tvHome.setOnClickListener { onTabSelect(0) }
        tvIssue.setOnClickListener { onTabSelect(1) }
        tvMess.setOnClickListener { onTabSelect(2) }
        tvPerson.setOnClickListener { onTabSelect(3) }
        // A back press first lets a full-screen video return to its window. Otherwise two presses
        // within 2000 ms are needed. Example: with mExitTime 0, a press at 10000 shows the toast
        // and stores 10000. A press at 11500 (difference 1500) finishes, while one at 13000
        // (difference 3000) shows the toast again.
        onKeyListener = object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                if (GSYVideoManager.backFromWindowFull(this@MainActivity)) return
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    mExitTime = System.currentTimeMillis()
                    ToastUtil.showShort(getString(R.string.exitApp))
                    return
                }
                finish()
            }
        }
    }

    /**
     * Positions 1 and 3 for a logged-out user only open LoginActivity. They leave mIndex and the
     * tab selection unchanged.
     */
    private fun onTabSelect(position: Int) {
        when (position) {
            0 -> showFragment(FRAGMENT_HOME_PAGE)
            1 -> {
                if (UserUtil.isLogin()) {
                    startIntent(IssueCircleFriendActivity::class.java)
                } else {
                    startIntent(LoginActivity::class.java)
                }
            }
            2 -> showFragment(FRAGMENT_HOME_MESSAGE)
            3 -> {
                if (UserUtil.isLogin()) {
                    showFragment(FRAGMENT_HOME_PERSON)

                } else {
                    startIntent(LoginActivity::class.java)
                }
            }
        }

    }

    /**
     * Each fragment is created once and then only hidden or shown. The tags here must match those
     * in hideFragments. An index outside 1 to 3 leaves every fragment hidden and no tab selected.
     */
    private fun showFragment(index: Int) {
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        mIndex = index
        if (index == FRAGMENT_HOME_PAGE) {
            tvHome.isSelected = true
            val fragment = supportFragmentManager.findFragmentByTag("homePage") as? HomePageFragment
            if (fragment == null) {
                ft.add(R.id.contentView, HomePageFragment.getInstance(), "homePage")
            } else {
                ft.show(fragment)
            }
        } else if (index == FRAGMENT_HOME_MESSAGE) {
            tvMess.isSelected = true
            // Switching to the message or person tab releases every video player; switching to
            // home does not.
            GSYVideoManager.releaseAllVideos()
            val fragment = supportFragmentManager.findFragmentByTag("message") as? MessageFragment
            if (fragment == null) {
                ft.add(R.id.contentView, MessageFragment.getInstance(), "message")
            } else {
                ft.show(fragment)
            }
        } else if (index == FRAGMENT_HOME_PERSON) {
            tvPerson.isSelected = true
            GSYVideoManager.releaseAllVideos()
            val fragment = supportFragmentManager.findFragmentByTag("person") as? PersonFragment
            if (fragment == null) {
                ft.add(R.id.contentView, PersonFragment.getInstance(), "person")
            } else {
                ft.show(fragment)
            }
        }


        // commit schedules the transaction rather than running it immediately.
        ft.commit()
    }

    /**
     * Clears the selected state of the three fragment tabs before one is selected again. tvIssue
     * is never marked selected.
     */
    private fun hideFragments(ft: FragmentTransaction) {
        tvHome.isSelected = false
        tvMess.isSelected = false
        tvPerson.isSelected = false
        val homePageFragment = supportFragmentManager.findFragmentByTag("homePage") as? HomePageFragment
        if (null != homePageFragment) {
            logd("hideHomePage")
            ft.hide(homePageFragment)
        }
        val messageFragment = supportFragmentManager.findFragmentByTag("message") as? MessageFragment
        if (null != messageFragment) {
            logd("hideMessage")
            ft.hide(messageFragment)
        }
        val personFragment = supportFragmentManager.findFragmentByTag("person") as? PersonFragment
        if (null != personFragment) {
            logd("hidePerson")
            ft.hide(personFragment)
        }
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to true when unset, so push initialization and the intent-service
        // registration repeat on every resume.
        if (SPUtils.getBoolean("is_push", true)) {
            PushManager.getInstance().initialize(this.applicationContext, PushService::class.java)
            PushManager.getInstance()
                    .registerPushIntentService(this.applicationContext, PushIntentService::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // A tab stored by mainEvent is applied here and then reset, so it runs only once.
        if (indexEvent != -1) {
            onTabSelect(indexEvent)
            indexEvent = -1
        }
    }

    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(pushBean: PushEvent) {
        // Loads the stored list, or starts an empty one when nothing of that type is stored. The
        // new push is added and the whole object is saved back.
        var messageBean = SPUtils.getObject("push_list", InformMessBean::class.java) as? InformMessBean
        if (messageBean == null) messageBean = InformMessBean(ArrayList())
        messageBean.addPushBean(pushBean)
        SPUtils.saveObject("push_list", messageBean)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A single intent opening InformMessageActivity. FLAG_CANCEL_CURRENT cancels any existing
        // PendingIntent matching request code 0 and this intent before a new one is made.
        val intents = Array(1, { Intent(this@MainActivity, InformMessageActivity::class.java) })
        val pIntent = PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT)
        var notification: Notification? = null
        // msgType 1 shows the pushed data as text. Type 2 shows an image label, and any other type
        // shows a video label.
        val message = if (pushBean.msgType == 1)
            pushBean.data
        else if (pushBean.msgType == 2) {
            "[图片]"
        } else {
            "[视频]"
        }
        // From Android O a notification needs a channel. "channel_001" is created, or refreshed if
        // it already exists, before it is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW)
            manager.createNotificationChannel(channel)
            notification = Notification.Builder(this@MainActivity).setChannelId("channel_001").setContentIntent(pIntent)
                .setContentTitle(formatStr(pushBean.title) ?: "通知消息").setContentText(message).setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo)
                .build()
        } else {
            // On older systems the builder uses GTServiceManager.context and sets
            // setOngoing(true), so this notification is ongoing, unlike on the O branch.
            notification = NotificationCompat.Builder(GTServiceManager.context).setContentTitle(formatStr(pushBean.title) ?: "通知消息")
                .setContentText(message).setAutoCancel(true).setContentIntent(pIntent).setSmallIcon(R.mipmap.logo)
                .setOngoing(true).setChannelId("channel_001").build()
        }
        //notify 第一次调用的时候显示通知, 再次调用的时候只要通知的 id 相同, 即可更新。
        manager.notify(1, notification!!)
        // Lets subscribers know the stored push list has changed.
        EventBus.getDefault().post(UpdateMessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: MainEvent) {
        // Only records the position. onStart applies it, so an activity that is already started
        // shows the tab only at its next start.
        indexEvent = mainEvent.index
    }

    override fun initData() {}

    /**
     * Swipe-back and the toolbar are both turned off for this screen.
     */
    override fun isSwipeBack(): Boolean = false

    override fun isToolbar(): Boolean = false
}
