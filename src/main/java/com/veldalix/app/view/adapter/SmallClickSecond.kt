/*
 * Turns a click on the second small-video card into a call on the adapter's onLikeClickListener,
 * passing the type and id of the entry at index 1 of smallBean. The listener is read from the
 * adapter at click time, so a listener attached after construction is still picked up.
 * SmallClickFirst does the same for index 0, and the two read the same kind of list, so one list
 * can feed both cards of a pair. Edits to the referenced list made before the click change which
 * entry is reported.
 */
package com.veldalix.app.view.adapter

import android.view.View
import com.veldalix.app.entity.UserPublishBean
import kotlin.reflect.KProperty

//小视频的点击监听
internal class SmallClickSecond(
    val smallBean: List<*>,
    private val adapter: HomeListAdapter,
    val lineView: Lazy<*>,
    lineViewMetadata: KProperty<*>,
    val ivLike: Lazy<*>,
    ivLikeMetadata: KProperty<*>,
    val tvContent: Lazy<*>,
    tvContentMetadata: KProperty<*>,
    val tvName: Lazy<*>,
    tvNameMetadata: KProperty<*>,
    val tvLikeNumber: Lazy<*>,
    tvLikeNumberMetadata: KProperty<*>,
    val sdvIcon: Lazy<*>,
    sdvIconMetadata: KProperty<*>,
    val sdvVideoCover: Lazy<*>,
    sdvVideoCoverMetadata: KProperty<*>,
    val sdvVideoCoverTwo: Lazy<*>,
    sdvVideoCoverTwoMetadata: KProperty<*>,
    val tvContentTwo: Lazy<*>,
    tvContentTwoMetadata: KProperty<*>,
    val tvNameTwo: Lazy<*>,
    tvNameTwoMetadata: KProperty<*>,
    val sdvIconTwo: Lazy<*>,
    sdvIconTwoMetadata: KProperty<*>,
    val ivLikeTwo: Lazy<*>,
    ivLikeTwoMetadata: KProperty<*>,
    val tvLikeNumberTwo: Lazy<*>,
    tvLikeNumberTwoMetadata: KProperty<*>,
    val cvSmallLike: Lazy<*>,
    cvSmallLikeMetadata: KProperty<*>,
    val cvSmallLikeTwo: Lazy<*>,
    cvSmallLikeTwoMetadata: KProperty<*>,
    val cvSmallVideoOne: Lazy<*>,
    cvSmallVideoOneMetadata: KProperty<*>,
    val cvSmallVideoTwo: Lazy<*>,
    cvSmallVideoTwoMetadata: KProperty<*>
) : View.OnClickListener {
    /**
     * smallBean needs at least two elements, and the element at index 1 must be a
     * UserPublishBean.DataBean.ListBean. A list of size 1 throws IndexOutOfBoundsException even
     * though SmallClickFirst works on it, and a null element or one of another type makes the cast
     * throw.
     */
    override fun onClick(view: View?) {
        // With no listener set, the ?. skips the call and its argument expressions, so no indexing
        // or cast happens. The type and the id are taken from the same element at index 1.
        adapter.onLikeClickListener?.onSmallClick(
            (smallBean[1] as UserPublishBean.DataBean.ListBean).type,
            (smallBean[1] as UserPublishBean.DataBean.ListBean).id
        )
    }
}
