package com.veldalix.app.view.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veldalix.app.entity.UserPublishBean
import kotlin.reflect.KProperty

/**
 * 小视频第一个
 */
internal class SmallLikeFirstClickListener(
        val smallBean: MutableList<UserPublishBean.DataBean.ListBean>,
        val adapter: HomeListAdapter,
        val lineView: Lazy<*>,
        val lineViewMetadata: KProperty<Any?>,
        val ivLike: Lazy<*>,
        val ivLikeMetadata: KProperty<Any?>,
        val tvContent: Lazy<*>,
        val tvContentMetadata: KProperty<Any?>,
        val tvName: Lazy<*>,
        val tvNameMetadata: KProperty<Any?>,
        val tvLikeNumber: Lazy<TextView>,
        val tvLikeNumberMetadata: KProperty<Any?>,
        val sdvIcon: Lazy<*>,
        val sdvIconMetadata: KProperty<Any?>,
        val sdvVideoCover: Lazy<*>,
        val sdvVideoCoverMetadata: KProperty<Any?>,
        val sdvVideoCoverTwo: Lazy<*>,
        val sdvVideoCoverTwoMetadata: KProperty<Any?>,
        val tvContentTwo: Lazy<*>,
        val tvContentTwoMetadata: KProperty<Any?>,
        val tvNameTwo: Lazy<*>,
        val tvNameTwoMetadata: KProperty<Any?>,
        val sdvIconTwo: Lazy<*>,
        val sdvIconTwoMetadata: KProperty<Any?>,
        val ivLikeTwo: Lazy<*>,
        val ivLikeTwoMetadata: KProperty<Any?>,
        val tvLikeNumberTwo: Lazy<*>,
        val tvLikeNumberTwoMetadata: KProperty<Any?>,
        val cvSmallLike: Lazy<LinearLayout>,
        val cvSmallLikeMetadata: KProperty<Any?>,
        val cvSmallLikeTwo: Lazy<*>,
        val cvSmallLikeTwoMetadata: KProperty<Any?>,
        val cvSmallVideoOne: Lazy<*>,
        val cvSmallVideoOneMetadata: KProperty<Any?>,
        val cvSmallVideoTwo: Lazy<*>,
        val cvSmallVideoTwoMetadata: KProperty<Any?>
) : View.OnClickListener {
    // Likes the first of the two small videos in this row, passing its like container along with
    // the item.
    override fun onClick(v: View) {
        // The listener is read on each click rather than at bind time, so one set on the adapter
        // later still takes effect; when none is set, the click does nothing.
        // smallBean must hold at least one item here, otherwise index 0 throws
        // IndexOutOfBoundsException.
        adapter.onLikeClickListener?.onLikeClick(smallBean[0], cvSmallLike.value)
    }
}
