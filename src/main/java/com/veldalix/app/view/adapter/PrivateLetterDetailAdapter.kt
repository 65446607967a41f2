/*
 * Binds each private-letter item to a chat-style row. Items whose fromId equals the current user
 * id show on the right with the user's own icon, and all others show on the left with the
 * constructor's avatar. On either side, type 1 shows content as text, while any other type passes
 * content to the picture view. Whether a row shows its time depends on the item before it in data,
 * so neighbours are compared in list order.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.sylario.frame.util.DateUtils
import com.veldalix.app.R
import com.veldalix.app.entity.MsgListBean
import com.veldalix.app.utils.UserUtil

/**
 * The avatar is used only for left-side rows, which are messages from someone other than the
 * current user.
 */
class PrivateLetterDetailAdapter(val avatar: String) :
        BaseAdapter<MsgListBean.DataBean.ListBean>(R.layout.adapter_private_letter_detail, null) {
    override fun convert(helper: BaseViewHolder, bean: MsgListBean.DataBean.ListBean) {
        // The lazy delegates fetch each view only on first use, so the icon, text and picture
        // views of the unused side are never looked up.
        val cvLeft by lazy {
            helper.getView<LinearLayout>(R.id.cvLeft)
        }
        val sdvIconLeft by lazy {
            helper.getView<ImageView>(R.id.sdvIconLeft)
        }
        val cvPictureLeft by lazy {
            helper.getView<CardView>(R.id.cvPictureLeft)
        }
        val sdvContentLeft by lazy {
            helper.getView<TextView>(R.id.sdvContentLeft)
        }
        val sdvPictureLeft by lazy {
            helper.getView<ImageView>(R.id.sdvPictureLeft)
        }
        val cvRight by lazy {
            helper.getView<RelativeLayout>(R.id.cvRight)
        }
        val sdvIconRight by lazy {
            helper.getView<ImageView>(R.id.sdvIconRight)
        }
        val cvPictureRight by lazy {
            helper.getView<CardView>(R.id.cvPictureRight)
        }
        val sdvContentRight by lazy {
            helper.getView<TextView>(R.id.sdvContentRight)
        }
        val sdvPictureRight by lazy {
            helper.getView<ImageView>(R.id.sdvPictureRight)
        }
        val tvTime by lazy {
            helper.getView<TextView>(R.id.tvTime)
        }
        // Show the time on the first message and whenever more than five minutes passed since the previous one
        if (helper.layoutPosition == 0) {
            tvTime.visibility = View.VISIBLE
        } else {
            // The gap must be strictly over 300000 ms, so items 6 minutes apart (360000) show the
            // time while exactly 5 minutes apart hides it. A negative gap, as when data is not in
            // ascending time order, also hides it.
            if (DateUtils.string2Milliseconds(bean.created_time) -
                    DateUtils.string2Milliseconds(data[helper.layoutPosition - 1].created_time) > 1000 * 60 * 5) {
                tvTime.visibility = View.VISIBLE
            } else {
                tvTime.visibility = View.GONE
            }
        }
        // The text is set even when the time is hidden, so a recycled row never keeps an older
        // time.
        tvTime.text = bean.created_time
        // Both containers are set on every bind so a recycled row from the other side is reset.
        cvLeft.visibility = if (bean.fromId == UserUtil.userId()) View.GONE else View.VISIBLE
        cvRight.visibility = if (bean.fromId == UserUtil.userId()) View.VISIBLE else View.GONE
        if (bean.fromId != UserUtil.userId()) {
            sdvIconLeft.loadImage(avatar)
            // Only type 1 counts as text; every other value, including unknown ones, takes the
            // picture path.
            sdvContentLeft.visibility = if (bean.type == 1) View.VISIBLE else View.GONE
            sdvPictureLeft.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
            cvPictureLeft.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
            if (bean.type == 1) {
                sdvContentLeft.text = bean.content
            } else {
                sdvPictureLeft.loadImage(bean.content)
            }
        } else {
            sdvIconRight.loadImage(UserUtil.userIcon())
            sdvContentRight.visibility = if (bean.type == 1) View.VISIBLE else View.GONE
            sdvPictureRight.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
            cvPictureRight.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
            if (bean.type == 1) {
                sdvContentRight.text = bean.content
            } else {
                sdvPictureRight.loadImage(bean.content)
            }
        }
    }
}
