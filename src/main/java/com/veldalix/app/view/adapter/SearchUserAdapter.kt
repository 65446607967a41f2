/*
 * Fills adapter_my_fons rows with a searched user's avatar, badge, nickname, follow state and
 * counts of works and fans. Avatar taps are registered as child clicks of the base adapter, while
 * taps on the follow label go to the listener given to setOnAttentionClickListener, along with
 * that row's bean.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.SearchUserBean

class SearchUserAdapter : BaseAdapter<SearchUserBean.DataBean.ListBean>(R.layout.adapter_my_fons, null) {


    override fun convert(helper: BaseViewHolder, bean: SearchUserBean.DataBean.ListBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvProduction by lazy { helper.getView<TextView>(R.id.tvProduction) }
        val tvAttention by lazy { helper.getView<TextView>(R.id.tvAttention) }
        val tvFans by lazy { helper.getView<TextView>(R.id.tvFans) }

        helper.addOnClickListener(R.id.sdvCover)

        loadImage(sdvCover, bean.avatar)
        ivVip.visibility = if (bean.auth_state == 1) View.VISIBLE else View.GONE
        tvName.text = formatStr(bean.nick_name)
        tvAttention.text = if (bean.is_follow == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.is_follow == 1
        tvProduction.text = "作品：${bean.publish.toCount()}"
        tvFans.text = "粉丝：${bean.fans.toCount()}"
        // A new listener is set on every bind, replacing the recycled view's old one so the tap
        // reports this row's bean; if no listener was registered, the tap does nothing.
        tvAttention.setOnClickListener {
            onAttentionClickListener?.onAttentionClick(bean)
        }
    }

    /**
     * Stays null until setOnAttentionClickListener is called, and it is read only when a follow
     * label is tapped.
     */
    private var onAttentionClickListener: OnAttentionClickListener? = null

    fun setOnAttentionClickListener(onAttentionClickListener: OnAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }

    interface OnAttentionClickListener {
        fun onAttentionClick(bean: SearchUserBean.DataBean.ListBean)
    }
}
