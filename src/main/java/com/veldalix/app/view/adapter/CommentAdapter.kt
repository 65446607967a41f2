/*
 * Binds each comment entry to a list row with an avatar, an optional cover, a nickname, a badge, a
 * time, an expandable comment body and an action line chosen by reply_type. Reply type 3 swaps the
 * fields: it shows the parent content in the expandable body and the reply itself in a separate
 * response view. The expand state is stored on the bean, so a row rebound after scrolling restores
 * it.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.ctetin.expandabletextviewlibrary.app.StatusType
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.CommentBean
import com.makeramen.roundedimageview.RoundedImageView

class CommentAdapter : BaseAdapter<CommentBean.DataBean.ListBean>(R.layout.adapter_comment) {

    override fun convert(helper: BaseViewHolder, bean: CommentBean.DataBean.ListBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val sdvIcon by lazy { helper.getView<RoundedImageView>(R.id.sdvIcon) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }

        val tvAction by lazy { helper.getView<TextView>(R.id.tvAction) }
        val tvSymbol by lazy { helper.getView<TextView>(R.id.tvSymbol) }
        val tvResponse by lazy { helper.getView<TextView>(R.id.tvResponse) }
        val tvComment by lazy { helper.getView<ExpandableTextView>(R.id.tvComment) }

        // Avatar taps go to the adapter's child-click listener, so the hosting screen decides what
        // they open.
        helper.addOnClickListener(R.id.sdvIcon)

        // A blank avatar URL uses the bundled default drawable instead of a Glide load.
        if (bean.avatar.isNotBlank()) {
            Glide.with(mContext).load(bean.avatar).into(sdvIcon)
        } else sdvIcon.setImageResource(R.drawable.touxiang)
        sdvCover.loadImage(bean.cover)
        // The cover is loaded in every case, but only useCover == 1 shows it.
        sdvCover.visibility = if(bean.useCover == 1) View.VISIBLE else View.GONE
        tvName.text = bean.nick_name.formatStr()
        ivVip.visibility = if (bean.auth_state == 1) View.VISIBLE else View.GONE
        tvTime.text = bean.created_time.formatStr()

        // For reply_type 3 the body holds pContent while the reply text moves to tvResponse, and
        // every other type shows content here.
        tvComment.setContent(if (bean.reply_type == 3) bean.pContent.formatStr() else bean.content.formatStr())
        // The saved status is applied only when the body has text, with isUnfold choosing between
        // expanded and contracted.
        if (tvComment.text.length > 0)
            tvComment.setCurrStatus(if (bean.isUnfold) StatusType.STATUS_EXPAND else StatusType.STATUS_CONTRACT)

        tvResponse.visibility = if (bean.reply_type == 3) View.VISIBLE else View.GONE
        when (bean.reply_type) {
            1 -> {
                tvAction.text = "回答了你的提问《${bean.pContent}"
                // tvSymbol is made visible only for type 1, and types 2 and 3 keep its space with
                // INVISIBLE.
                tvSymbol.visibility = View.VISIBLE
            }
            2 -> {
                tvAction.text = "评论了你的作品"
                tvSymbol.visibility = View.INVISIBLE
            }
            3 -> {
                tvResponse.text = bean.content.formatStr()
                tvAction.text = "回复了你"
                tvSymbol.visibility = View.INVISIBLE
            }
        }

        // Any status other than contract sets isUnfold to true, which the status call above reads
        // on the next bind.
        tvComment.setExpandOrContractClickListener { type -> bean.isUnfold = !(type == StatusType.STATUS_CONTRACT) }
    }
}
