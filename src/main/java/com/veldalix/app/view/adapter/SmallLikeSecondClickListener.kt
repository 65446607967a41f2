/*
 * Handles a tap on the second small-video like control by passing the list's second item and the
 * second like container to the adapter's like listener. The constructor takes the bound item list,
 * the adapter and many lazily resolved views, each paired with property metadata. onClick reads
 * only smallBean, adapter and cvSmallLikeTwo, and the other values are just kept as properties.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veldalix.app.entity.UserPublishBean
import kotlin.reflect.KProperty

/**
 * Each view arrives as a Lazy, so it is only looked up when its value is first read and the same
 * instance is reused after that.
 */
internal class SmallLikeSecondClickListener(
        val smallBean: MutableList<UserPublishBean.DataBean.ListBean>,
        val adapter: HomeListAdapter,
        val lineView: Lazy<*>,
        val lineViewMetadata: KProperty<Any?>,
        val ivLike: Lazy<*>,
        val ivLikeMetadata: KProperty<Any?>,
        val tvContent: Lazy<*>,
        val tvContentMetadata: KProperty<Any?>,
        val tvName: Lazy<TextView>,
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
        val cvSmallLike: Lazy<*>,
        val cvSmallLikeMetadata: KProperty<Any?>,
        val cvSmallLikeTwo: Lazy<LinearLayout>,
        val cvSmallLikeTwoMetadata: KProperty<Any?>,
        val cvSmallVideoOne: Lazy<*>,
        val cvSmallVideoOneMetadata: KProperty<Any?>,
        val cvSmallVideoTwo: Lazy<*>,
        val cvSmallVideoTwoMetadata: KProperty<Any?>
) : View.OnClickListener {
    // The tapped view v is not passed on; the listener always receives cvSmallLikeTwo, whichever
    // view raised the click.
    override fun onClick(v: View) {
        // The listener is read on each click, so one set on the adapter after binding still
        // applies; with none set the click is ignored.
        // smallBean must hold at least two items; with a single item, index 1 throws
        // IndexOutOfBoundsException.
        adapter.onLikeClickListener?.onLikeClick(smallBean[1], cvSmallLikeTwo.value)
    }
}
