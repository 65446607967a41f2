package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.LikeAndCollectBean

class LikeAndCollectAdapter : BaseAdapter<LikeAndCollectBean.DataBean.ListBean>(R.layout.adapter_like_collect, null) {
    override fun convert(helper: BaseViewHolder, bean: LikeAndCollectBean.DataBean.ListBean) {
        val sdvIcon by lazy { helper.getView<ImageView>(R.id.sdvIcon) }
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val cvCover by lazy { helper.getView<CardView>(R.id.cvCover) }
        val ivVip by lazy { helper.getView<ImageView>(R.id.ivVip) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }
        val tvType by lazy { helper.getView<TextView>(R.id.tvType) }
        helper.addOnClickListener(R.id.sdvIcon)

        sdvCover.loadImage(bean.cover)
        // The cover image and its card are hidden together for any contentType other than 1, so
        // those rows have no cover area.
        sdvCover.visibility = when (bean.contentType) {
            1 -> View.VISIBLE
            else -> View.GONE
        }

        cvCover.visibility = when (bean.contentType) {
            1 -> View.VISIBLE
            else -> View.GONE
        }

        sdvIcon.loadImage(bean.avatar)
        tvTime.text = bean.created_time.toString()
        ivVip.visibility = when (bean.auth_state) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
        tvName.text = formatStr(bean.nick_name)
        // The text joins two choices: for example, type 1 with contentType 1 gives "赞了你的作品", and
        // type 2 with contentType 3 gives "收藏了你的评论".
        tvType.text = when (bean.type) {
            1 -> "赞"
            else -> "收藏"
        } + "了你的" + when (bean.contentType) {
            1 -> "作品"
            else -> "评论"
        }
    }
}
