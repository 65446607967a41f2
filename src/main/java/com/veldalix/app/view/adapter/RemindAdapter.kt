/*
 * Fills each row of the remind list from one list bean: first cover image, avatar, verified badge,
 * nickname, creation time and a label built from publish_type. Only publish_type 1 keeps the cover
 * and its card visible; the avatar is also registered as a clickable child view.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.RemindListBean
import com.makeramen.roundedimageview.RoundedImageView

class RemindAdapter : BaseAdapter<RemindListBean.DataBean.ListBean>(R.layout.adapter_remind, null) {
    override fun convert(helper: BaseViewHolder, bean: RemindListBean.DataBean.ListBean) {
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val sdvIcon by lazy { helper.getView<RoundedImageView>(R.id.sdvIcon) }
        val cvCover by lazy { helper.getView<CardView>(R.id.cvCover) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }
        val tvType by lazy { helper.getView<TextView>(R.id.tvType) }
        // Taps on the avatar reach the host through the adapter's item-child click listener.
        helper.addOnClickListener(R.id.sdvIcon)
        var cover =  bean.cover?.split(",")?.get(0)
        loadImage(sdvCover, cover?:"")
        // A null or blank avatar falls back to the bundled drawable instead of asking Glide to
        // load it.
        if(bean.avatar.isNullOrBlank()){
            sdvIcon.setImageResource(R.drawable.touxiang)
        }else {
            Glide.with(mContext).load(bean.avatar).into(sdvIcon)
        }
        // Only auth_state 1 shows the badge; any other value hides it.
        ivVip.visibility=if(bean.auth_state==1) View.VISIBLE else View.GONE
        tvName.text=formatStr(bean.nick_name)
        tvTime.text=formatStr(bean.created_time)
        tvType.text="在${if(bean.publish_type==1)"作品" else "提问"}中@了你"
        sdvCover.visibility=if(bean.publish_type==1) View.VISIBLE else View.GONE
        cvCover.visibility=if(bean.publish_type==1) View.VISIBLE else View.GONE

    }
}
