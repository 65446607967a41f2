/*
 * Binds one reply of a works comment into a row, filling avatars, names, date, expandable content
 * and like count from a ReplyBean. A second user, the one being replied to, is shown only when
 * that target has an avatar or a name. Taps are not handled here but forwarded to an optional
 * OnReplyClickListener set through setOnReplyClickListener, and until one is set they do nothing.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.WorksCommentBean

class DetailCommentReplyAdapter : BaseAdapter<WorksCommentBean.DataBean.ListBean.ReplyBean>(R.layout.adapter_detail_comment_reply, null) {

    override fun convert(helper: BaseViewHolder, bean: WorksCommentBean.DataBean.ListBean.ReplyBean) {
        // Each view is looked up only when first read, and every one is read below, so all are
        // fetched on each bind.
        val sdvIcon: ImageView by lazy { helper.getView<View>(R.id.sdvIcon) as ImageView }
        val sdvIconTwo: ImageView by lazy { helper.getView<View>(R.id.sdvIconTwo) as ImageView }
        val cvIconTwo: CardView by lazy { helper.getView<View>(R.id.cvIconTwo) as CardView }
        val tvNickName: TextView by lazy { helper.getView<View>(R.id.tvNickName) as TextView }
        val tvNickNameTwo: TextView by lazy { helper.getView<View>(R.id.tvNickNameTwo) as TextView }
        val tvReply: TextView by lazy { helper.getView<View>(R.id.tvReply) as TextView }
        val tvContent: ExpandableTextView by lazy { helper.getView<View>(R.id.tvContent) as ExpandableTextView }
        val tvTime: TextView by lazy { helper.getView<View>(R.id.tvTime) as TextView }
        val tvCommentNumber: TextView by lazy { helper.getView<View>(R.id.tvCommentNumber) as TextView }
        val tvLikeNumber: TextView by lazy { helper.getView<View>(R.id.tvLikeNumber) as TextView }

        loadImage(sdvIcon, bean.avatar)
        loadImage(sdvIconTwo, bean.replyAvatar)

        tvNickName.text = bean.nick_name.formatStr()
        tvNickNameTwo.text = bean.replyName.formatStr()
        // Keeps only the text before the first space, so "a b" shows as "a"; a null created_time
        // stays null before formatStr.
        tvTime.text = bean.created_time?.split(" ")?.get(0).formatStr()
        tvContent.setContent(bean.content.formatStr())
        tvLikeNumber.text = bean.likeCount.toString()
        // The like view is selected only when is_like is exactly 1.
        tvLikeNumber.isSelected = bean.is_like == 1

        // Both branches set every view's visibility because recycled rows keep the state a
        // previous reply left. The second name goes INVISIBLE, not GONE, so it still takes up its
        // space.
        if (bean.replyAvatar.isNullOrBlank() && bean.replyName.isNullOrBlank()) {
            tvReply.visibility = View.GONE
            sdvIconTwo.visibility = View.GONE
            cvIconTwo.visibility = View.GONE
            tvNickNameTwo.visibility = View.INVISIBLE
            sdvIcon.setOnClickListener { onReplyClickListener?.onReplyReplyUserClick(bean.uId) }
        } else {
            tvReply.visibility = View.VISIBLE
            sdvIconTwo.visibility = View.VISIBLE
            cvIconTwo.visibility = View.VISIBLE
            tvNickNameTwo.visibility = View.VISIBLE
            sdvIcon.setOnClickListener { onReplyClickListener?.onReplyReplyUserClick(bean.uId) }
            sdvIconTwo.setOnClickListener { onReplyClickListener?.onReplyReplyUserClick(bean.replyUid) }
        }

        tvLikeNumber.setOnClickListener {
            // layoutPosition is read at tap time, so it gives the row's current place.
            onReplyClickListener?.onReplyLikeClick(bean, tvLikeNumber, helper.layoutPosition)
        }

        tvCommentNumber.setOnClickListener {
            onReplyClickListener?.onReplyReplyClick(bean)
        }
    }

    /**
     * onReplyReplyUserClick receives uId for the replier's avatar or replyUid for the target's
     * avatar.
     */
    interface OnReplyClickListener {

        fun onReplyLikeClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean, likeView: View, position: Int)

        fun onReplyReplyClick(bean: WorksCommentBean.DataBean.ListBean.ReplyBean)

        fun onReplyReplyUserClick(uId: Int)
    }

    private var onReplyClickListener: OnReplyClickListener? = null

    fun setOnReplyClickListener(onReplyClickListener: OnReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener
    }


}
