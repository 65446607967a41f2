/*
 * Binds each follow-list entry to an adapter_newly_attention row and forwards taps on the follow
 * button or avatar to one listener set through setOnAttentionClickListener; while none is set,
 * taps do nothing.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.MyFonsBean
import com.makeramen.roundedimageview.RoundedImageView

/**
 * @Description : 新增关注列表
 */

class NewlyAttentionAdapter : BaseAdapter<MyFonsBean.DataBean.ListBean>(R.layout.adapter_newly_attention) {

    private var onAttentionClickListener: OnAttentionClickListener? = null

    override fun convert(helper: BaseViewHolder, bean: MyFonsBean.DataBean.ListBean) {

        //用户头像
        val sdvCover by lazy { helper.getView<RoundedImageView>(R.id.sdvCover) }

        //是否VIP
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }

        //用户昵称
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }

        //时间
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }

        //关注按钮
        val tvAttention by lazy { helper.getView<TextView>(R.id.tvAttention) }

        // A blank avatar URL shows the bundled drawable instead, so a recycled row never keeps the
        // previous user's picture.
        if (bean.avatar.isNotBlank()) Glide.with(mContext).load(bean.avatar).into(sdvCover)

        else sdvCover.setImageResource(R.drawable.touxiang)

        ivVip.visibility = if (bean.auth_state == 1) View.VISIBLE else View.GONE

        //名字
        tvName.text = formatStr(bean.nick_name)

        tvAttention.text = if (bean.is_follow == 1) "已关注" else "关注"

        // Label and selected state both test is_follow == 1; any other value counts as not
        // followed.
        tvAttention.isSelected = bean.is_follow == 1

        //时间
        tvTime.text = bean.created_time.split(" ")[0]

        // Only the bean is passed on; the adapter changes no follow state, so the caller must
        // update is_follow and refresh the row to flip the button.
        tvAttention.setOnClickListener {
            onAttentionClickListener?.onAttentionClick(bean)
        }

        sdvCover.setOnClickListener {
            onAttentionClickListener?.onUserClick(bean.id)
        }

    }

    fun setOnAttentionClickListener(onAttentionClickListener: OnAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }

    interface OnAttentionClickListener {
        fun onAttentionClick(bean: MyFonsBean.DataBean.ListBean)
        fun onUserClick(userId: Int)
    }

}
