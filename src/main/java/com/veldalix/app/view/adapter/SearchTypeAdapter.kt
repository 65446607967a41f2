/*
 * Shows each SearchTypeBean's name in the tvName view of an adapter_search_type row, using the
 * list passed to the constructor as the starting data.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.SearchTypeBean

class SearchTypeAdapter(arrayList: ArrayList<SearchTypeBean>) : BaseAdapter<SearchTypeBean>(R.layout.adapter_search_type, arrayList) {

    override fun convert(helper: BaseViewHolder, bean: SearchTypeBean) {
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }

        tvName.text = bean.name
    }

}
