/*
 * Shows push notifications in a refreshable list whose data comes through
 * InformMessageActivityPresenter, with informMess taking a loaded InformMessBean into the list.
 * The activity registers with EventBus in initView and unregisters in onDestroy, and any
 * UpdateMessEvent in between reloads the list with refresh type 3. GSYVideoManager playback pauses
 * with the activity and is released before each new list and on destroy. The back key first leaves
 * a full-screen video. Paging is switched off, so load-more is not used.
 */
package com.veldalix.app.view.activity.mess

import android.os.Bundle

import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.veldalix.app.R
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.event.PushEvent
import com.veldalix.app.entity.event.UpdateMessEvent
import com.veldalix.app.presenter.mess.InformMessageActivityPresenter
import com.veldalix.app.view.adapter.InformMessageAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InformMessageActivity : BaseRefreshActivity<InformMessageActivityPresenter, PushEvent>() {
    private val informMessageAdapter by lazy { InformMessageAdapter() }

    override fun initAdapter(): InformMessageAdapter {
        return informMessageAdapter
    }

    override fun titleName(): String {
        return resources.getString(R.string.InformMessage)
    }

    override fun initPresenter(): Class<InformMessageActivityPresenter> {
        return InformMessageActivityPresenter::class.java
    }

    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.informMess(refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        // Passes a null bean, which hands formatList a null list for this refreshType.
        informMess(null, refreshType)
    }

    override fun isLoadMore(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadLayout.setNoDataView("这里什么也没有哦", R.drawable.no_message)
    }

    override fun initEvent() {
        setOnKeyListener(object : BaseActivity.OnKeyClickListener {
            override fun clickBack() {
                // When a video is in full-screen, backFromWindowFull leaves full-screen and the
                // activity stays open; only otherwise does back finish it.
                if (GSYVideoManager.backFromWindowFull(this@InformMessageActivity)) {
                    return;
                }
                finish()
            }

        })
    }

    fun informMess(bean: InformMessBean?, refreshType: Int) {
        // Old players are released before the list is replaced. The result is always reported as
        // succeeded, even when bean is null.
        GSYVideoManager.releaseAllVideos()
        formatList(bean?.pushList, refreshType, true)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Adapter and video cleanup and the EventBus unregister run before super.onDestroy.
        informMessageAdapter.onDestroy()
        GSYVideoManager.releaseAllVideos()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The event's content is ignored: any UpdateMessEvent triggers a reload with refresh type 3 on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(updateMessEvent: UpdateMessEvent) {
        mvpPresenter.informMess(3)
    }

}
