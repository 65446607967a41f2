/*
 * Binds approval-person slots, each showing a cover image, a name and an optional red marker, and
 * lets the user clear a slot's image with its delete icon. isEnabled switches the delete icons on
 * or off for every row at once. allCover and isAllImage read the image URLs currently held.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.ApprovePersonBean

class ApprovePersonAdapter : BaseAdapter<ApprovePersonBean>(R.layout.adapter_approve_person) {
    private var isEnabled = true
    override fun convert(helper: BaseViewHolder, bean: ApprovePersonBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val ivDelete by lazy { helper.getView<ImageView>(R.id.ivDelete) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvRed by lazy { helper.getView<TextView>(R.id.tvRed) }
        loadImage(sdvCover, bean.imageUrl, R.drawable.kuang)
        tvName.text = bean.name
        // The delete icon appears only while editing is enabled and the slot has a non-blank
        // image.
        ivDelete.visibility = if (isEnabled && bean.imageUrl.isNullOrBlank().not()) View.VISIBLE else View.GONE
        tvRed.visibility = if (bean.isShowRed) View.VISIBLE else View.GONE
        ivDelete.setOnClickListener {
            // Clearing the URL keeps the slot in the list. On rebind it loads the kuang
            // placeholder and hides its delete icon.
            bean.imageUrl = ""
            notifyDataSetChanged()
        }
    }

    fun isEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        notifyDataSetChanged()
    }

    val allCover: String get() {
        val buffer = StringBuffer()
        data.forEach {
            // A comma is added only after the buffer holds text, so blank leading URLs add
            // nothing: ["", "a", "b"] gives "a,b".
            buffer.append(if (buffer.isBlank()) "" else ",").append(it.imageUrl)
        }

        return buffer.toString()
    }

    /**
     * A null or blank URL counts as missing, and an empty list gives true.
     */
    fun isAllImage(): Boolean = data.all { it.imageUrl?.isNotBlank() ?: false }
}
