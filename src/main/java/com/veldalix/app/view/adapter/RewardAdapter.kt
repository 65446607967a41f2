/*
 * Fills each adapter_my_reward row with avatar, nickname, level, time and a badge shown only when
 * auth_state is 1. The isFriend flag fixed at construction picks one of two reward sentences, and
 * both are rendered by Html.fromHtml so the amount shows in red.
 */
package com.veldalix.app.view.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.RewardBean

class RewardAdapter(private val isFriend: Boolean) : BaseAdapter<RewardBean.DataBean.ListBean>(R.layout.adapter_my_reward, null) {


    override fun convert(helper: BaseViewHolder, bean: RewardBean.DataBean.ListBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }

        val tvMoney by lazy { helper.getView<TextView>(R.id.tvMoney) }
        val tvClass by lazy { helper.getView<TextView>(R.id.tvClass) }

        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }

        loadImage(sdvCover, bean.avatar)
        tvName.text = formatStr(bean.nick_name)
        tvClass.text = "${bean.level}级成员"
        tvTime.text = formatStr(bean.created_time)
        // Both branches set visibility so a recycled row never keeps the badge from an earlier
        // item.
        ivVip.visibility = if (bean.auth_state == 1) View.VISIBLE else View.GONE
        // True shows the gift coins and the reward_balance earned; false shows the registration
        // bounty taken from reward.
        if (isFriend) {
            tvMoney.text = Html.fromHtml("收到${bean.reward_coin}金币的礼物，您获得<font color='#ff0000'>${bean.reward_balance}</font>元")
        } else {
            tvMoney.text = Html.fromHtml("已注册，获得<font color='#ff0000'>${bean.reward}</font>元赏金")
        }

    }

}
