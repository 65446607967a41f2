/*
 * Shows one image per row from a list of strings and, on tap, opens a preview of the whole list
 * starting at the tapped row.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.sylario.frame.entity.PreViewEntity
import com.veldalix.app.R

class DetailListCoverAdapter(imageList: List<String>? = null) : BaseAdapter<String>(R.layout.adapter_detail_cover, imageList) {

    override fun convert(helper: BaseViewHolder, image: String) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        sdvCover.loadImage(image)

        // The preview list and position are taken from the adapter's data at tap time, so they
        // match what is currently shown.
        sdvCover.setOnClickListener {
            val imageList = mutableListOf<PreViewEntity>()
            data.mapTo(imageList) { PreViewEntity(it) }
            imagePerView(imageList, helper.layoutPosition)
        }
    }
}
