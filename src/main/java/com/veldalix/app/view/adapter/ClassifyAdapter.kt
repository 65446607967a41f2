/*
 * Binds each classification entry to a list row that shows only its name, passed through formatStr
 * before display.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.ClassifyBean

class ClassifyAdapter : BaseAdapter<ClassifyBean.DataBean>(R.layout.adapter_classify) {

    override fun convert(helper: BaseViewHolder, bean: ClassifyBean.DataBean) {
        // The local lazy delegate defers the view lookup until the text is assigned below.
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        tvName.text = bean.name.formatStr()
    }
}
