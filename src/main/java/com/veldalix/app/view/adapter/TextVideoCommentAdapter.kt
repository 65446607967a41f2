/*
 * Binds each comment entry into a card with avatar, nickname, date, expandable text, like count
 * and a nested list of replies. convert fills every view from the bean and routes clicks to the
 * one OnCommentClickListener set through setOnCommentClickListener. Expansion state lives in the
 * bean's isMore flag: flipping it and calling notifyItemChanged runs convert again for that row,
 * which rebuilds the reply list. Clicks from the nested TextVideoReplyAdapter are forwarded with
 * the comment row's layout position added.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.WorksCommentBean

class TextVideoCommentAdapter :
    BaseAdapter<WorksCommentBean.DataBean.ListBean>(R.layout.adapter_text_video_comment, null) {


    override fun convert(helper: BaseViewHolder, bean: WorksCommentBean.DataBean.ListBean) {
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val tvNickName by lazy { helper.getView<TextView>(R.id.tvNickName) }
        val tvContent by lazy { helper.getView<ExpandableTextView>(R.id.tvContent) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }
        val tvReply by lazy { helper.getView<TextView>(R.id.tvReply) }
        val tvLikeNumber by lazy { helper.getView<TextView>(R.id.tvLikeNumber) }
        val tvMore by lazy { helper.getView<TextView>(R.id.tvMore) }


        val replayRecycler by lazy { helper.getView<RecyclerView>(R.id.replayRecycler) }
        val cvReply by lazy { helper.getView<CardView>(R.id.cvReply) }
        val cvMore by lazy { helper.getView<RelativeLayout>(R.id.cvMore) }
        loadImage(sdvIcon, bean.avatar)
        // The safe call means clicks do nothing until setOnCommentClickListener has been called.
        sdvIcon.setOnClickListener { onCommentClickListener?.onUserClick(bean.uId) }
        tvNickName.text = bean.nick_name.formatStr()


        // only the date part of "date time"
        tvTime.text = bean.created_time?.split(" ")?.get(0).formatStr()

        tvContent.setContent(bean.content.formatStr())
        tvLikeNumber.text = bean.likeCount.toCount()


        // The like view is marked selected only when is_like is exactly 1.
        tvLikeNumber.isSelected = bean.is_like == 1
        tvMore.isSelected = bean.isMore
        // Expanded rows show the collapse label; collapsed rows show the total reply count, e.g. 5
        // replies gives "查看5回复", and a null list gives 0.
        tvMore.text = if (bean.isMore) "收起" else "查看${bean.reply?.size ?: 0}回复"
        cvMore.setOnClickListener {
            // The flag is kept on the bean, so the expanded state follows the data when views are
            // recycled; notifyItemChanged rebinds just this row.
            bean.isMore = !bean.isMore
            notifyItemChanged(helper.layoutPosition)
        }


        val reply = bean.reply
        if (!reply.isNullOrEmpty()) {
            cvReply.visibility = View.VISIBLE
            val replyList: MutableList<WorksCommentBean.DataBean.ListBean.ReplyBean> =
                mutableListOf()
            // collapsed lists show only the first two replies
            if (reply.size > 2) {
                if (bean.isMore) {
                    replyList.addAll(reply)
                } else {
                    // The surrounding size check guarantees indices 0 and 1 exist; with 5 replies
                    // collapsed, only replies 0 and 1 are added.
                    for (index in 0..1) {
                        replyList.add(reply[index])
                    }
                }
                tvMore.visibility = View.VISIBLE
            } else {
                replyList.addAll(reply)
                // With two or fewer replies everything is already shown, so the toggle is hidden.
                tvMore.visibility = View.GONE
            }


            // Vertical scrolling is turned off so the nested replies do not scroll on their own
            // inside the outer list's row.
            replayRecycler.layoutManager = object :
                LinearLayoutManager(replayRecycler.context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // A fresh reply adapter is built on every bind and replaces whatever a recycled view
            // held before.
            val adapter = TextVideoReplyAdapter()
            adapter.replaceData(replyList)
            adapter.setOnReplyClickListener(object :
                TextVideoReplyAdapter.OnReplyClickListener {
                override fun onReplyUserClick(uId: Int) {
                    onCommentClickListener?.onUserClick(uId)
                }

                override fun onReplyReplyClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {
                    // layoutPosition is read when the click happens, not at bind time, so it
                    // matches the row's current place.
                    onCommentClickListener?.onReplyReplyClick(helper.layoutPosition, bean)
                }

                override fun onReplyLikeClick(
                    bean: WorksCommentBean.DataBean.ListBean.ReplyBean,
                    likeView: View
                ) {
                    onCommentClickListener?.onReplyLikeClick(helper.layoutPosition, bean, likeView)

                }
            })
            // Tapping a reply row toggles expansion in the same way as the more button.
            adapter.setOnItemClickListener { adapter, view, position ->
                bean.isMore = !bean.isMore
                notifyItemChanged(helper.layoutPosition)
            }
            replayRecycler.adapter = adapter

        } else {
            cvReply.visibility = View.GONE
        }
        tvLikeNumber.setOnClickListener {
            // The like view is passed along so the listener can update it after handling the like.
            onCommentClickListener?.onLikeClick(bean, tvLikeNumber, helper.layoutPosition)
        }
        tvReply.setOnClickListener {
            onCommentClickListener?.onReplyClick(bean)
        }
    }

    /**
     * Only one listener is kept; a later call to the setter replaces the earlier one.
     */
    private var onCommentClickListener: OnCommentClickListener? = null
    fun setOnCommentClickListener(onCommentClickListener: OnCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener
    }

    /**
     * Every position argument is the layout position of the comment row, not of a reply inside it.
     */
    interface OnCommentClickListener {
        fun onUserClick(uId: Int)
        fun onReplyLikeClick(
            position: Int,
            bean: WorksCommentBean.DataBean.ListBean.ReplyBean,
            likeView: View
        )

        fun onReplyReplyClick(
            position: Int,
            bean: WorksCommentBean.DataBean.ListBean.ReplyBean

        )

        fun onReplyClick(bean: WorksCommentBean.DataBean.ListBean)
        fun onLikeClick(
            bean: WorksCommentBean.DataBean.ListBean,
            likeView: View,
            position: Int
        )
    }

}
