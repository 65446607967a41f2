/*
 * Renders team-member rows with avatar, badge, name, work count, fans, level and a follow button,
 * and forwards follow-button taps to one optional listener held by the adapter. The listener is
 * read only when a tap happens, so setOnAttentionClickListener may be called after rows are bound.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.TeamMembersBean

class TeamMembersAdapter() :
    BaseAdapter<TeamMembersBean.DataBean.ListBean>(R.layout.adapter_team_munber, null) {
    private var onAttentionClickListener: OnAttentionClickListener? = null
    override fun convert(helper: BaseViewHolder, bean: TeamMembersBean.DataBean.ListBean) {
        val sdvCover: ImageView by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val ivVip: ImageView by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName: TextView by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvProduction: TextView by lazy { helper.getView<TextView>(R.id.tvProduction) }
        val tvAttention: TextView by lazy { helper.getView<TextView>(R.id.tvAttention) }
        val tvFans: TextView by lazy { helper.getView<TextView>(R.id.tvFans) }
        val tvClass: TextView by lazy { helper.getView<TextView>(R.id.tvClass) }

        loadImage(sdvCover, bean.avatar)
        ivVip.visibility = if (bean.auth_state == 1) View.VISIBLE else View.GONE
        tvName.text = formatStr(bean.nick_name)
        // is_follow == 1 picks 已关注 (following) over 关注 (follow) and also sets the selected state;
        // any other value counts as not following.
        tvAttention.text = if (bean.is_follow == 1) "已关注" else "关注"
        tvAttention.isSelected = bean.is_follow == 1
        tvProduction.text = "作品：${bean.publish}"
        tvFans.text = "粉丝：${toCount(bean.fans)}"
        tvClass.text = "${bean.level}级成员"
        // A tap hands back the bean bound in this call, and taps are ignored while no listener is
        // set.
        tvAttention.setOnClickListener {
            onAttentionClickListener?.onAttentionClick(bean)
        }


    }

    interface OnAttentionClickListener {
        fun onAttentionClick(bean: TeamMembersBean.DataBean.ListBean)
    }

    fun setOnAttentionClickListener(onAttentionClickListener: OnAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }
}
