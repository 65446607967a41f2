/*
 * Binds one private-message row per item: avatar, name, time, a preview of the message, an unread
 * dot and a follow label. convert reads only the bean and writes only into that row's views, so
 * each row depends on nothing but its own item.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.PrivateLetterListBean

//私信列表
class PrivateLetterListAdapter : BaseAdapter<PrivateLetterListBean.DataBean>(R.layout.adapter_private_letter_list, null) {
    override fun convert(helper: BaseViewHolder, bean: PrivateLetterListBean.DataBean) {
        val sdvIcon = helper.getView<ImageView>(R.id.sdvIcon)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvTime = helper.getView<TextView>(R.id.tvTime)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val ivUnRead = helper.getView<ImageView>(R.id.ivUnRead)
        val tvAttention = helper.getView<TextView>(R.id.tvAttention)
        loadImage(sdvIcon, bean.avatar)
        tvName.text = formatStr(bean.nick_name)
        tvTime.text = formatStr(bean.created_time)
        // Only type 1 shows the message text; every other type value shows the fixed image
        // placeholder instead.
        tvContent.text = if (bean.type == 1) formatStr(bean.content) else "[图片]"
        // The dot shows only for a positive count; zero or a negative count hides it with GONE.
        ivUnRead.visibility = if (bean.unReadCount > 0) View.VISIBLE else View.GONE
        // Only is_follow equal to 1 gives the follow label; any other value gives the stranger
        // label.
        tvAttention.text = if (bean.is_follow == 1) "我的关注" else "陌生人"
    }
}
