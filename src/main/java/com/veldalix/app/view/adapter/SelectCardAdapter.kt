/*
 * Binds each card entry to an adapter_select_card row, setting the selection icon from the entry's
 * isSelect flag and labelling the row with its bank and card code.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.CardListBean

class SelectCardAdapter(cardList: List<CardListBean.DataBean>) :
    BaseAdapter<CardListBean.DataBean>(R.layout.adapter_select_card, cardList) {
    override fun convert(helper: BaseViewHolder, bean: CardListBean.DataBean) {
        val ivSelect: ImageView by lazy { helper.getView<ImageView>(R.id.ivSelect) }
        val tvName: TextView by lazy { helper.getView<TextView>(R.id.tvName) }
        ivSelect.isSelected = bean.isSelect
        // cardBank goes through formatStr, and cardCode is inserted as is, inside full-width
        // parentheses.
        tvName.text = "${formatStr(bean.cardBank)}（${bean.cardCode}）"
    }
}
