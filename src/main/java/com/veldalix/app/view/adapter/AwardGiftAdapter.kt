/*
 * Binds gift rows with an icon, a formatted name and the Android price, and can be seeded with an
 * initial list.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.GiftListBean

class AwardGiftAdapter(list: List<GiftListBean.DataBean.GiftBean>? = null) :
    BaseAdapter<GiftListBean.DataBean.GiftBean>(R.layout.adapter_award_gift, list) {
    override fun convert(helper: BaseViewHolder, bean: GiftListBean.DataBean.GiftBean) {
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvMoney by lazy { helper.getView<TextView>(R.id.tvMoney) }
        loadImage(sdvIcon, bean.icon)
        tvName.text = formatStr(bean.name)
        // The price is shown as the plain toString of price_android, with no formatting.
        tvMoney.text = bean.price_android.toString()
    }
}
