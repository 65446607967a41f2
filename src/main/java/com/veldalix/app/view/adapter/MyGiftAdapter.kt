/*
 * Binds each gift entry to an adapter_my_gift row, showing its icon, its name and its count after
 * an "x".
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.toCount
import com.veldalix.app.R
import com.veldalix.app.entity.MyGiftBean

/**
 * @Description : 我的礼物列表
 */

class MyGiftAdapter : BaseAdapter<MyGiftBean.DataBean.GiftListBean>(R.layout.adapter_my_gift) {

    /**
     * Rows are recycled, so every view is set here from the bean on each bind.
     */
    override fun convert(helper: BaseViewHolder, bean: MyGiftBean.DataBean.GiftListBean) {

        // Each lazy lookup runs on first use inside this call.
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvNumber by lazy { helper.getView<TextView>(R.id.tvNumber) }

        //图像
        loadImage(sdvIcon, bean.icon)

        //名称
        tvName.text = formatStr(bean.name)

        //数量
        tvNumber.text = "x" + (bean.giftCount.toCount())

    }

}
