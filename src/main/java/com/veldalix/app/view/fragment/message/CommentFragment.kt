/*
 * Shows the user's comments in a paged, pull-to-refresh list. Refresh and load-more both ask the
 * presenter for a page, and commentList feeds the response into the list and the page counter. A
 * tap opens the commented item, a tap on the avatar opens that user's profile, and a long press
 * asks the presenter for a menu.
 */
package com.veldalix.app.view.fragment.message

import com.sylario.frame.base.fragment.BaseRefreshFragment
import com.renvalor.news.utils.showToast
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.R
import com.veldalix.app.entity.CommentBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.presenter.mess.CommentFragmentPresenter
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.adapter.CommentAdapter

class CommentFragment : BaseRefreshFragment<CommentFragmentPresenter, CommentBean.DataBean.ListBean>() {

    companion object {
        fun getInstance() = CommentFragment()
    }

    /**
     * Lazy, so the adapter returned by initAdapter and the one the listeners read from are the
     * same instance.
     */
    private val commentAdapter by lazy { CommentAdapter() }

    override fun initAdapter(): CommentAdapter = commentAdapter

    override fun initPresenter(): Class<CommentFragmentPresenter> = CommentFragmentPresenter::class.java

    override fun initData() {

    }

    /**
     * Refresh and load-more send the same request; only the refreshType and pageNumber given by
     * the base class tell them apart.
     */
    override fun onXRefresh(refreshType: Int, pageNumber: Int) {
        mvpPresenter.commentList(pageNumber, refreshType)
    }

    override fun onXLoadMore(refreshType: Int, pageNumber: Int) {
        mvpPresenter.commentList(pageNumber, refreshType)
    }

    override fun initView() {
        loadLayout.setNoDataView("当前还没有评论哦", R.drawable.no_message)
    }

    override fun initEvent() {
        commentAdapter.setOnItemLongClickListener { adapter, view, position ->
            mvpPresenter.showMenu(commentAdapter.data[position].cId, commentAdapter.data[position].uId)
            // Returning true marks the long press as consumed.
            true
        }

        commentAdapter.setOnItemClickListener { adapter, view, position ->
            IntentUtil.intentDetail(activity, commentAdapter.data[position].pId, commentAdapter.data[position].type_of_publish)
        }

        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.sdvIcon -> IntentUtil.intentUserInfo(activity, commentAdapter.data[position].uId)
            }
        }
    }

    /**
     * On failure formatList still gets the list, but the page is left unchanged; on success a null
     * bean or pageNumber falls back to page 1.
     */
    fun commentList(bean: CommentBean?, refreshType: Int, isSucceed: Boolean) {
        val list = bean?.data?.list
        formatList(list, refreshType, isSucceed)
        if (isSucceed) {
            val pageNumber = bean?.data?.pageNumber ?: 1
            setPage(pageNumber)
        }
    }

    fun likeClick(id: Int) {
        mvpPresenter.like(id)
    }

    fun replyClick(id: Int, userId: Int) {
        // The same id is sent under both the "id" and the "cId" keys.
        startIntentMap(this@CommentFragment, ReplyActivity::class.java, mapOf("id" to id, "cId" to id, "userId" to userId))
    }

    fun likeSucceed(bean: LikeBean) {
        // A data value of 1 shows the success toast; any other value, such as 0, shows the unlike
        // toast.
        showToast(if (bean.data == 1) "点赞成功" else "取消点赞", R.drawable.tuijian1)
    }
}
