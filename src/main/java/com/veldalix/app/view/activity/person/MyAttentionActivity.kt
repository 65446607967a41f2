/*
 * Shows the list of users a given user follows, and can act as a picker that returns one chosen
 * user to its caller. The target user id and an optional type come from a "map" extra. Refreshes,
 * paging, search and returning from search all send the same presenter query. That query carries
 * the current search text, and results come back through fonsList. Follow taps go to the
 * presenter, and followSucceed writes the new follow state into the loaded rows.
 */
package com.veldalix.app.view.activity.person

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sylario.frame.base.activity.BaseRefreshActivity
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.presenter.person.MyAttentionActivityPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.adapter.MyFonsAdapter
import java.io.Serializable

class MyAttentionActivity : BaseRefreshActivity<MyAttentionActivityPresenter, MyFonsBean.DataBean.ListBean>(), MyFonsAdapter.OnAttentionClickListener,
        TextView.OnEditorActionListener {


    /**
     * Is -1 when the "map" extra is absent, is not a Map, or has no Int under "type". Any other
     * value switches on selection mode and shows the search icon.
     */
    private val currentType: Int by lazy { (intent.getSerializableExtra("map") as? Map<*, *>)?.get("type") as Int? ?: -1 }
    @Suppress("UNCHECKED_CAST")
    private val uId: Int by lazy { (intent.getSerializableExtra("map") as Map<*, Int>)["uId"]!! }

    private var ivBack: ImageView? = null
    private var etSearch: EditText? = null
    private var ivSearch: ImageView? = null
    private val myFonsAdapter by lazy { MyFonsAdapter() }

    override fun initAdapter(): MyFonsAdapter = myFonsAdapter

    override fun initPresenter(): Class<MyAttentionActivityPresenter> = MyAttentionActivityPresenter::class.java

    override fun isToolbar() = false

    /**
     * Refresh and load-more both send the current search text as the filter, so paging stays
     * inside an active search.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.attentionList(etSearch?.text.toString(), pageNumber, refreshType, uId)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.attentionList(etSearch?.text.toString(), pageNumber, refreshType, uId)
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        UserUtil.userId()
        // The empty-list message is set only when the viewed user is the logged-in user.
        if (uId == UserUtil.userId())
            loadLayout.setNoDataView("你还没有关注其他人哦，快去关注TA吧")

        val view: View = View.inflate(this, R.layout.layout_attention_head, null)
        ivBack = view.findViewById(R.id.ivBack)
        etSearch = view.findViewById(R.id.etSearch)
        ivSearch = view.findViewById(R.id.ivSearch)

        val tvTitleName: TextView = view.findViewById(R.id.tvTitleName)
        tvTitleName.text = if (uId != UserUtil.userId()) "TA的关注" else "我的关注"

        // The search icon shows only in selection mode, and tapping it reveals the search field.
        ivSearch!!.visibility = if (currentType == -1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        ivSearch!!.setOnClickListener {
            etSearch?.visibility = View.VISIBLE
        }
        ivBack!!.setOnClickListener { onBackPressed() }
        etSearch!!.setOnEditorActionListener(this)

        addFixedHead(view)
    }

    override fun onBackPressed() {
        // While the search field is visible, Back hides and clears it, then reloads page 1 with
        // refresh type 3 and an empty filter instead of closing.
        if (etSearch != null && etSearch?.visibility == View.VISIBLE) {
            etSearch?.visibility = View.GONE
            etSearch?.setText("")
            mvpPresenter.attentionList(etSearch?.text.toString(), 1, 3, uId)
        } else finish()
    }

    override fun initEvent() {
        myFonsAdapter.setOnItemClickListener { _, _, i ->
            IntentUtil.intentUserInfo(this, myFonsAdapter.data[i].id)
        }
        myFonsAdapter.onAttentionClickListener = this

        // 选择模式
        if (currentType != -1) {
            // In selection mode this listener is registered after the profile-opening one. It
            // returns the tapped entry under "attentionBean" with RESULT_OK and closes the screen.
            myFonsAdapter.setOnItemClickListener { _, _, i ->
                setResult(RESULT_OK,
                        Intent().putExtra("attentionBean", myFonsAdapter.data[i] as Serializable))
                finish()
            }
        }
    }

    fun fonsList(bean: MyFonsBean?, refreshType: Int, isSucceed: Boolean) {
        formatList(bean?.data?.list, refreshType, isSucceed)
        if (isSucceed) {
            // The page counter follows the server's pageNumber, or 1 when it is missing, and is
            // updated only on success.
            setPage(bean?.data?.pageNumber ?: 1)
        }
    }

    override fun onAttentionClick(bean: MyFonsBean.DataBean.ListBean) {
        mvpPresenter.follow(bean.id)
    }

    fun followSucceed(bean: FollowBean, id: Int) {
        // Every loaded row whose id matches gets is_follow set from the response. The whole list
        // is then redrawn.
        myFonsAdapter.data.filter {
            it.id == id

        }.map {
            it.is_follow = bean.data
        }
        myFonsAdapter.notifyDataSetChanged()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A blank query only shows a toast. A non-blank one reloads page 1 with refresh type
            // 3, and the action is consumed either way.
            if (etSearch?.text.isNullOrBlank()) {
                showToast("请输入需要搜索的用户名")
            } else mvpPresenter.attentionList(etSearch?.text.toString(), 1, 3, uId)
            return true
        }
        return false
    }
}
