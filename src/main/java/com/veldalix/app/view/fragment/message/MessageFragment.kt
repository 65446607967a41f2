/*
 * Messages tab that shows unread counts on the rows that open each message screen. refresh runs on
 * resume while the tab is visible and again whenever it is unhidden. It always redraws the
 * notification count from the stored push list. When logged in it asks the presenter for the other
 * counts; when logged out it calls messUnRead with an empty bean. messUnRead is public and draws
 * the per-row counts from a bean. An UpdateMessEvent on EventBus redraws only the notification
 * count. The fragment registers in initView and unregisters in onDestroy.
 */
package com.veldalix.app.view.fragment.message

import android.view.View
import android.widget.TextView
import com.renvalor.news.utils.startIntent
import com.sylario.frame.base.fragment.BaseMvpFragment
import com.sylario.frame.util.SPUtils
import com.veldalix.app.R
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.MessUnReadBean
import com.veldalix.app.entity.event.UpdateMessEvent
import com.veldalix.app.presenter.home.MessageFragmentPresenter
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.login.LoginActivity
import com.veldalix.app.view.activity.mess.CommentAndRemindActivity
import com.veldalix.app.view.activity.mess.InformMessageActivity
import com.veldalix.app.view.activity.mess.LikeAndCollectActivity
import com.veldalix.app.view.activity.mess.NewlyAttentionActivity
import com.veldalix.app.view.activity.mess.PrivateLetterActivity
import com.veldalix.app.view.activity.mess.ReceiveGiftActivity
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Messages tab: one row per message screen with its unread count. The counts come from msgPoint
 * (when logged in) and, for notifications, from the stored push list. They are fetched again
 * whenever the tab is shown or resumed.
 */
class MessageFragment : BaseMvpFragment<MessageFragmentPresenter>() {

    companion object {
        fun getInstance() = MessageFragment()
    }

    override fun setContentLayout(): Int = R.layout.fragment_message

    override fun initPresenter(): Class<MessageFragmentPresenter> = MessageFragmentPresenter::class.java

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initData() {
    }

    override fun initEvent() {
        cvMessComment.setOnClickListener { open(CommentAndRemindActivity::class.java) }
        cvMessLike.setOnClickListener { open(LikeAndCollectActivity::class.java) }
        cvMessFollow.setOnClickListener { open(NewlyAttentionActivity::class.java) }
        cvMessGift.setOnClickListener { open(ReceiveGiftActivity::class.java) }
        cvMessLetter.setOnClickListener { open(PrivateLetterActivity::class.java) }
        // Notifications are stored on the device, so they open without a login.
        cvMessInform.setOnClickListener { startIntent(InformMessageActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment still gets onResume, so the check skips work for a tab that is not
        // shown; onHiddenChanged covers the moment it is shown.
        if (!isHidden) refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun open(clazz: Class<*>) {
        // When logged out, these rows open the login screen instead of the target, and nothing
        // here reopens the target after login.
        startIntent(if (UserUtil.isLogin()) clazz else LoginActivity::class.java)
    }

    private fun refresh() {
        // Before the view exists the synthetic lookup gives null, and there is nothing to draw.
        if (tvMessInformNum == null) return
        showInformCount()
        if (UserUtil.isLogin()) {
            mvpPresenter.messUnRead()
        } else {
            // An empty bean goes through the null-data fallback in messUnRead, so the rows show
            // DataBean's default counts instead of earlier ones.
            messUnRead(MessUnReadBean())
        }
    }

    private fun showInformCount() {
        val push = SPUtils.getObject("push_list", InformMessBean::class.java) as? InformMessBean
        // Counts entries whose read is false. A missing stored object or a missing pushList counts
        // as 0.
        showCount(tvMessInformNum, push?.pushList?.count { !it.read } ?: 0)
    }

    private fun showCount(view: TextView?, count: Int) {
        view ?: return
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
        // 150 shows "99+", 5 shows "5", and 0 hides the badge.
        view.text = if (count > 99) "99+" else count.toString()
    }

    fun messUnRead(bean: MessUnReadBean) {
        val data = bean.data ?: MessUnReadBean.DataBean()
        // Comments and mentions share one row: 3 comments and 2 mentions show 5.
        showCount(tvMessCommentNum, data.comment + data.at)
        showCount(tvMessLikeNum, data.like)
        showCount(tvMessFollowNum, data.follow)
        showCount(tvMessGiftNum, data.gift)
        showCount(tvMessLetterNum, data.letter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMess(event: UpdateMessEvent) {
        // The registration lasts until onDestroy, so an event can arrive when the views are gone;
        // the null check skips the redraw then.
        if (tvMessInformNum != null) showInformCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
