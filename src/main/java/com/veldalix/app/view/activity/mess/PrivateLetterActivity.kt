/*
 * Shows the user's private-letter conversations in a list and routes loading, refreshing and
 * mark-all-read through the presenter. The load layout's listener triggers the first fetch, and
 * the presenter reports back through privateLetterList, which either replaces the rows or merges
 * fresh values into them. Resuming with rows already shown asks for a merge refresh. Tapping a row
 * opens the detail screen, and the right-title button clears unread counts.
 */
package com.veldalix.app.view.activity.mess

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.PrivateLetterListBean
import com.veldalix.app.presenter.mess.PrivateLetterActivityPresenter
import com.veldalix.app.view.adapter.PrivateLetterListAdapter

class PrivateLetterActivity : BaseMvpActivity<PrivateLetterActivityPresenter>() {
    /**
     * Its data list is the one source of rows: onResume, both click handlers, privateLetterList
     * and setRead all read or change it.
     */
    private val privateLetterListAdapter by lazy {
        PrivateLetterListAdapter()
    }

    override fun titleName(): String = resources.getString(R.string.privateLetter)
    override fun initPresenter(): Class<out PrivateLetterActivityPresenter> = PrivateLetterActivityPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout.setNoDataView("还没有人跟你说悄悄话哦", R.drawable.no_message)
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                mvpPresenter.privateLetterList()
            }
        }).setLayoutState(1)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only when rows already exist; an empty list is left to the load layout's own
        // load path.
        if (privateLetterListAdapter.data.size > 0) {
            mvpPresenter.privateLetterList(true)
        }
    }

    override fun initData() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = privateLetterListAdapter
    }

    override fun initEvent() {
        privateLetterListAdapter.setOnItemClickListener { adapter, view, position ->
            privateLetterListAdapter.data[position].apply {
                // The !! throws if formatStr returns null for the avatar or nickname.
                startIntentMap(this@PrivateLetterActivity, PrivateLetterDetailActivity::class.java, mapOf("uId" to uId.toString(), "avatar" to formatStr(avatar)!!, "nickName" to formatStr(nick_name)!!))
            }
        }
        setRightTitle("全部已读", Color.parseColor("#ffffff")).setOnClickListener {
            // The presenter is called only when at least one row has an unread count above zero;
            // otherwise only a toast appears.
            if ( privateLetterListAdapter.data.any { it.unReadCount >0 }){
                mvpPresenter.setRead()
            }else{
                showToast("没有未读内容")
            }
        }
    }

    /**
     * When isUpdate is set, each incoming row updates the first existing row with the same uId.
     * Example: the list holds uIds 1 and 2 and the response holds 2 and 3, so row 2 is refreshed,
     * uId 3 is dropped and row 1 stays unchanged.
     */
    fun privateLetterList(bean: PrivateLetterListBean?, isSucceed: Boolean, isUpdate: Boolean) {
        if (isSucceed) {
            if (isUpdate) {
                bean?.data?.forEach { newBean ->
                    for (oldBean in privateLetterListAdapter.data) {
                        if (oldBean.uId == newBean.uId) {
                            oldBean.apply {
                                created_time = newBean.created_time
                                is_follow = newBean.is_follow
                                type = newBean.type
                                nick_name = newBean.nick_name
                                auth_state = newBean.auth_state
                                avatar = newBean.avatar
                                unReadCount = newBean.unReadCount
                                content = newBean.content
                            }
                            break
                        }
                    }
                }
                privateLetterListAdapter.notifyDataSetChanged()
            } else {
                // Null data shows the no-data view and leaves the adapter's old rows in place.
                if (bean?.data?.isNotEmpty() == true) {
                    loadLayout.showSucceed()
                } else {
                    loadLayout.showNoData()
                }
                bean?.data?.let {
                    privateLetterListAdapter.replaceData(it)
                }
            }
        } else {
            // A failure shows the failed view even during a merge refresh.
            loadLayout.showFailed()
        }
    }

    /**
     * 设置已读
     */
    fun setRead() {
        // Zeroes the counts locally and redraws without fetching again.
        privateLetterListAdapter.data.forEach {
            it.unReadCount = 0
        }
        privateLetterListAdapter.notifyDataSetChanged()
    }

    override fun initLayoutRes(): Int = R.layout.activity_private_letter

}
