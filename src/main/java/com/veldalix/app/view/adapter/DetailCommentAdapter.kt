/*
 * Binds one comment per row: avatar, nickname, follow state, date, expandable content, counts, and
 * an optional horizontal strip of images. Every tap is routed to the listener given through
 * setOnCommentClickListener, and the adapter changes no item state itself. Each bind sets every
 * view again, including visibility and click handlers, so a recycled row keeps nothing from the
 * item it showed before. The image strip gets a new DetailListCoverAdapter built from the
 * comma-separated images field.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.WorksCommentBean
import com.makeramen.roundedimageview.RoundedImageView

class DetailCommentAdapter : BaseAdapter<WorksCommentBean.DataBean.ListBean>(R.layout.adapter_detail_comment, null) {

    override fun convert(helper: BaseViewHolder, bean: WorksCommentBean.DataBean.ListBean) {
        // Each view is looked up only the first time it is used in this call.
        val sdvIcon by lazy { helper.getView<RoundedImageView>(R.id.sdvIcon) }
        val tvNickName by lazy { helper.getView<TextView>(R.id.tvNickName) }
        val tvContent by lazy { helper.getView<ExpandableTextView>(R.id.tvContent) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }
        val tvAttention by lazy { helper.getView<TextView>(R.id.tvAttention) }
        val tvCommentNumber by lazy { helper.getView<TextView>(R.id.tvCommentNumber) }
        val tvLikeNumber by lazy { helper.getView<TextView>(R.id.tvLikeNumber) }
        val imageRecycler by lazy { helper.getView<RecyclerView>(R.id.imageRecycler) }

        // A blank avatar falls back to the touxiang drawable instead of going through Glide.
        if (!bean.avatar.isBlank())
            Glide.with(mContext).load(bean.avatar).into(sdvIcon)
        else
            sdvIcon.setImageResource(R.drawable.touxiang)

        tvNickName.text = formatStr(bean.nick_name)
        // An is_follow of 1 picks the first label and the selected state; any other value gives
        // the plain label and clears selection.
        tvAttention.text = if (bean.is_follow == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.is_follow == 1
        // Keeps only the text before the first space of created_time; a value with no space is
        // shown whole.
        tvTime.text = formatStr(bean.created_time?.split(" ")?.get(0))
        tvContent.setContent(formatStr(bean.content))
        tvCommentNumber.text = bean.commentCount.toString()
        tvLikeNumber.text = bean.likeCount.toString()
        tvLikeNumber.isSelected = (bean.is_like == 1)

        // Null or blank images hides the strip; otherwise a value "a,b" splits into two entries,
        // one per cell.
        if (bean.images.isNullOrBlank()) {
            imageRecycler.visibility = View.GONE
        } else {
            imageRecycler.visibility = View.VISIBLE
            imageRecycler.layoutManager = LinearLayoutManager(imageRecycler.context, RecyclerView.HORIZONTAL, false)
            val imageList = bean.images.split(",")
            imageRecycler.adapter = DetailListCoverAdapter(imageList)
        }

        sdvIcon.setOnClickListener { onCommentClickListener?.onReplyUserClick(bean.getUId()) }

        tvAttention.setOnClickListener { onCommentClickListener?.onAttentionClick(bean) }

        // The row position is read when the tap happens, not when the row is bound.
        tvLikeNumber.setOnClickListener { onCommentClickListener?.onLikeClick(bean, tvLikeNumber, helper.layoutPosition) }

        tvCommentNumber.setOnClickListener { onCommentClickListener?.onReplyClick(bean) }
    }


    /**
     * Stays null until set; every handler uses a safe call, so taps before then do nothing.
     */
    private var onCommentClickListener: OnCommentClickListener? = null

    fun setOnCommentClickListener(onCommentClickListener: OnCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener
    }

    interface OnCommentClickListener {
        fun onReplyUserClick(uId: Int)
        fun onAttentionClick(bean: WorksCommentBean.DataBean.ListBean)
        fun onLikeClick(bean: WorksCommentBean.DataBean.ListBean, likeView: View, position: Int)
        fun onReplyClick(bean: WorksCommentBean.DataBean.ListBean)
    }

}
