package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.MyFonsBean

class MyFonsAdapter : BaseAdapter<MyFonsBean.DataBean.ListBean>(R.layout.adapter_my_fons, null) {
    override fun convert(helper: BaseViewHolder, bean: MyFonsBean.DataBean.ListBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvProduction by lazy { helper.getView<TextView>(R.id.tvProduction) }
        val tvAttention by lazy { helper.getView<TextView>(R.id.tvAttention) }
        val tvFans by lazy { helper.getView<TextView>(R.id.tvFans) }

        sdvCover.loadImage(bean.avatar)
        ivVip.visibility = when (bean.auth_state) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
        tvName.text = formatStr(bean.nick_name)
        tvAttention.text = when (bean.is_follow) {
            1 -> "已关注"
            else -> "关注"
        }
        // Only an is_follow of 1 counts as followed, and any other value shows "关注" unselected, so
        // the label and the selected state always agree.
        tvAttention.isSelected = bean.is_follow == 1
        tvProduction.text = "作品：${bean.publish.toCount()}"
        tvFans.text = "粉丝：${bean.fans.toCount()}"
        // A new listener is set on every bind because rows are reused, and it captures this bean
        // so a tap reports the item now shown.
        tvAttention.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAttentionClickListener?.onAttentionClick(bean)
            }
        })
    }

    /**
     * Stays null until set, and while it is null, taps on tvAttention do nothing.
     */
    internal var onAttentionClickListener: OnAttentionClickListener? = null

    fun setOnAttentionClickListener(onAttentionClickListener: OnAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }

    interface OnAttentionClickListener {
        fun onAttentionClick(bean: MyFonsBean.DataBean.ListBean)
    }
}
