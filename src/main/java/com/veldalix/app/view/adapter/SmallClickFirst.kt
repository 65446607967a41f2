package com.veldalix.app.view.adapter

import android.view.View
import com.veldalix.app.entity.UserPublishBean
import kotlin.reflect.KProperty

//小视频的点击监听
internal class SmallClickFirst(
    val smallBean: List<*>,
    private val adapter: HomeListAdapter,
    val lineView: Lazy<*>,
    lineView1: KProperty<*>,
    val ivLike: Lazy<*>,
    ivLike1: KProperty<*>,
    val tvContent: Lazy<*>,
    tvContent1: KProperty<*>,
    val tvName: Lazy<*>,
    tvName1: KProperty<*>,
    val tvLikeNumber: Lazy<*>,
    tvLikeNumber1: KProperty<*>,
    val sdvIcon: Lazy<*>,
    sdvIcon1: KProperty<*>,
    val sdvVideoCover: Lazy<*>,
    sdvVideoCover1: KProperty<*>,
    val sdvVideoCoverTwo: Lazy<*>,
    sdvVideoCoverTwo1: KProperty<*>,
    val tvContentTwo: Lazy<*>,
    tvContentTwo1: KProperty<*>,
    val tvNameTwo: Lazy<*>,
    tvNameTwo1: KProperty<*>,
    val sdvIconTwo: Lazy<*>,
    sdvIconTwo1: KProperty<*>,
    val ivLikeTwo: Lazy<*>,
    ivLikeTwo1: KProperty<*>,
    val tvLikeNumberTwo: Lazy<*>,
    tvLikeNumberTwo1: KProperty<*>,
    val cvSmallLike: Lazy<*>,
    cvSmallLike1: KProperty<*>,
    val cvSmallLikeTwo: Lazy<*>,
    cvSmallLikeTwo1: KProperty<*>,
    val cvSmallVideoOne: Lazy<*>,
    cvSmallVideoOne1: KProperty<*>,
    val cvSmallVideoTwo: Lazy<*>,
    cvSmallVideoTwo1: KProperty<*>
) : View.OnClickListener {
    /**
     * Reports the first entry of smallBean. The clicked view is ignored, so every view given this
     * listener sends the same type and id.
     */
    override fun onClick(view: View?) {
        // Does nothing when no onLikeClickListener is set. smallBean needs at least one element,
        // and it must be a ListBean, or this throws.
        adapter.onLikeClickListener?.onSmallClick(
            (smallBean[0] as UserPublishBean.DataBean.ListBean).type,
            (smallBean[0] as UserPublishBean.DataBean.ListBean).id
        )
    }
}
