/*
 * Binds each reply of a works comment into one row of a list. convert fills the poster and
 * replied-to avatars, names, the date part of the timestamp, the expandable content and the like
 * count and state. It shows or hides the replied-to user block depending on whether that user is
 * present. Taps on the avatars, like count and reply text are forwarded to the listener set
 * through setOnReplyClickListener.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.WorksCommentBean

class TextVideoReplyAdapter : BaseAdapter<WorksCommentBean.DataBean.ListBean.ReplyBean>(R.layout.adapter_text_video_reply, null) {

    /**
     * Stays null until the setter runs, and every click handler uses a safe call, so taps before
     * then do nothing.
     */
    private var onReplyClickListener: OnReplyClickListener? = null

    interface OnReplyClickListener {
        fun onReplyUserClick(uId: Int)
        fun onReplyReplyClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean)
        fun onReplyLikeClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean, likeView: View)
    }

    fun setOnReplyClickListener(onReplyClickListener: OnReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener
    }

    override fun convert(helper: BaseViewHolder, bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {

        // Each lazy lookup runs on first use, and every one of these views is used below, so each
        // view is fetched once per bind.
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val sdvIconTwo by lazy { helper.getView<ImageView>(R.id.sdvIconTwo) }
        val cvIconTwo by lazy { helper.getView<CardView>(R.id.cvIconTwo) }

        val tvNickName by lazy { helper.getView<TextView>(R.id.tvNickName) }
        val tvNickNameTwo by lazy { helper.getView<TextView>(R.id.tvNickNameTwo) }
        val tvReply by lazy { helper.getView<TextView>(R.id.tvReply) }

        val tvContent by lazy { helper.getView<ExpandableTextView>(R.id.tvContent) }

        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }

        val tvCommentReply by lazy { helper.getView<TextView>(R.id.tvCommentReply) }

        val tvLikeNumber by lazy { helper.getView<TextView>(R.id.tvLikeNumber) }

        loadImage(sdvIcon, bean.avatar)
        loadImage(sdvIconTwo, bean.replyAvatar)

        tvNickName.text = bean.nick_name.formatStr()

        tvNickNameTwo.text = bean.replyName.formatStr()

        // Keeps only the text before the first space, so "A B" shows as "A". A null timestamp
        // passes null on to formatStr.
        tvTime.text = bean.created_time?.split(" ")?.get(0).formatStr()

        tvContent.setContent(bean.content.formatStr())

        tvLikeNumber.text = bean.likeCount.toCount()
        // The like view is selected only when is_like is exactly 1, and any other value leaves it
        // unselected.
        tvLikeNumber.isSelected = bean.is_like == 1

        // The replied-to block is hidden only when both the avatar and the name are blank, and
        // either one being present shows the whole block. The second nickname uses INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        if (bean.replyAvatar.isNullOrBlank() && bean.replyName.isNullOrBlank()) {
            tvReply.visibility = View.GONE
            sdvIconTwo.visibility = View.GONE
            cvIconTwo.visibility = View.GONE
            tvNickNameTwo.visibility = View.INVISIBLE
        } else {

            tvReply.visibility = View.VISIBLE
            sdvIconTwo.visibility = View.VISIBLE
            cvIconTwo.visibility = View.VISIBLE
            tvNickNameTwo.visibility = View.VISIBLE

            sdvIconTwo.setOnClickListener {
                onReplyClickListener?.onReplyUserClick(bean.replyUid)
            }
        }

        sdvIcon.setOnClickListener {
            onReplyClickListener?.onReplyUserClick(bean.uId)
        }


        tvLikeNumber.setOnClickListener {
            // The listener gets the like view along with the bean.
            onReplyClickListener?.onReplyLikeClick(bean, tvLikeNumber)
        }

        tvCommentReply.setOnClickListener {
            onReplyClickListener?.onReplyReplyClick(bean)
        }
    }
}
