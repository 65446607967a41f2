/*
 * Binds each SelectLabelBean list item into an adapter_label row by setting tvName to the item's
 * name after it passes through formatStr.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.SelectLabelBean

class LabelAdapter : BaseAdapter<SelectLabelBean.DataBean.ListBean>(R.layout.adapter_label, null) {
    override fun convert(helper: BaseViewHolder, bean: SelectLabelBean.DataBean.ListBean) {
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        tvName.text = formatStr(bean.name)
    }
}
