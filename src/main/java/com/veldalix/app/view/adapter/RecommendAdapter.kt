/*
 * Fills each row of the recommendation list from one advice bean, showing the author's avatar, a
 * cover picture, the nickname and one text line; bean.type decides both where the cover comes from
 * and whether content or title is shown.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.WorksDetailBean

class RecommendAdapter : BaseAdapter<WorksDetailBean.DataBean.AdviceBean>(R.layout.adapter_detail_recommend, null) {
    override fun convert(helper: BaseViewHolder, bean: WorksDetailBean.DataBean.AdviceBean) {
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val tvNickName by lazy { helper.getView<TextView>(R.id.tvNickName) }
        val tvContent by lazy { helper.getView<TextView>(R.id.tvContent) }
        loadImage(sdvIcon, bean.avatar)
        // types 3 and 4 carry a comma-separated image list; the first one is the cover
        var cover: String? = if (bean.type == 3 || bean.type == 4) {
            // For "a.jpg,b.jpg" this yields "a.jpg"; a null images field gives a null cover.
            bean.images?.split(",")?.get(0)
        } else {
            bean.cover
        }
        loadImage(sdvCover, cover)
        tvNickName.setText(formatStr(bean.nick_name))
        // Type 4 takes its cover from images but still shows the title here.
        if (bean.type == 3) {
            tvContent.setText(formatStr(bean.content))
        } else {
            tvContent.setText(bean.title)
        }
    }
}
