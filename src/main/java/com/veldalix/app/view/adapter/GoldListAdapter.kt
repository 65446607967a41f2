/*
 * Writes each GoldListBean's number and money fields into two TextViews as given, without
 * formatting.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.GoldListBean

class GoldListAdapter : BaseAdapter<GoldListBean>(R.layout.adapter_gold, null) {

    override fun convert(helper: BaseViewHolder, bean: GoldListBean) {
        // Both views are fetched lazily, on first use in this bind.
        val tvNumber by lazy { helper.getView<TextView>(R.id.tvNumber) }
        val tvMoney by lazy { helper.getView<TextView>(R.id.tvMoney) }

        tvNumber.text = bean.number
        tvMoney.text = bean.money
    }
}
