/*
 * Binds one received-gift row: the sender's avatar, name and time, a badge, an optional gift
 * image, and a sentence with the gift count, gift name and coins earned. Registering a click on
 * the gift image lets taps on it reach the adapter's child-click callback.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.ReceiveGiftBean

//收礼列表
class ReceiveGiftAdapter : BaseAdapter<ReceiveGiftBean.DataBean.ListBean>(R.layout.adapter_receive_gift, null) {

    override fun convert(helper: BaseViewHolder, bean: ReceiveGiftBean.DataBean.ListBean) {
        val sdvCover = helper.getView<ImageView>(R.id.sdvCover)
        val sdvGift = helper.getView<ImageView>(R.id.sdvGift)
        val cvSdv = helper.getView<CardView>(R.id.cvSdv)
        val ivVip = helper.getView<ImageView>(R.id.ivVip)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvTime = helper.getView<TextView>(R.id.tvTime)
        val tvGift = helper.getView<TextView>(R.id.tvGift)
        helper.addOnClickListener(R.id.sdvGift)

        loadImage(sdvCover, bean.avatar)
        // The gift image and its CardView are hidden together when cover is null or blank, so no
        // empty card frame is left.
        sdvGift.visibility = if (bean.cover.isNullOrBlank()) View.GONE else View.VISIBLE
        cvSdv.visibility = if (bean.cover.isNullOrBlank()) View.GONE else View.VISIBLE
        loadImage(sdvGift, bean.cover)
        tvName.text = formatStr(bean.nick_name)
        tvTime.text = formatStr(bean.created_time)
        // The badge is shown only when auth_state equals 1.
        ivVip.visibility = if (bean.auth_state != 1) View.GONE else View.VISIBLE
        // With giftNumber 3, giftName X and number 30, this reads 送了3个X，我获得30金币, and the font tag
        // makes only the 30 red.
        tvGift.text = Html.fromHtml("送了${bean.giftNumber}个${bean.giftName}，我获得<font color='#ff0000'>${bean.number}</font>金币")
    }
}
