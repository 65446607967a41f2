/*
 * Forwards a tap to the adapter's resolveFullBtn together with the row's SampleCoverVideo player.
 * The constructor takes the adapter, the row's holder and item, and many lazily resolved views
 * with their metadata. onClick reads only adapter and videoPlayer.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.view.widget.SampleCoverVideo
import kotlin.reflect.KProperty

internal class VideoFullscreenClickListener(
        val adapter: HomeListAdapter,
        val ivLike: Lazy<*>,
        val ivLikeMetadata: KProperty<Any?>,
        val ivCollect: Lazy<*>,
        val ivCollectMetadata: KProperty<Any?>,
        val tvCollectNumber: Lazy<TextView>,
        val tvCollectNumberMetadata: KProperty<Any?>,
        val tvLikeNumber: Lazy<TextView>,
        val tvLikeNumberMetadata: KProperty<Any?>,
        val tvContent: Lazy<TextView>,
        val tvContentMetadata: KProperty<Any?>,
        val tvName: Lazy<TextView>,
        val tvNameMetadata: KProperty<Any?>,
        val tvLookNumber: Lazy<TextView>,
        val tvLookNumberMetadata: KProperty<Any?>,
        val sdvIcon: Lazy<*>,
        val sdvIconMetadata: KProperty<Any?>,
        val videoPlayer: Lazy<SampleCoverVideo>,
        val videoPlayerMetadata: KProperty<Any?>,
        val helper: BaseViewHolder,
        val entity: UserPublishBean.DataBean.ListBean,
        val cvVideoLike: Lazy<*>,
        val cvVideoLikeMetadata: KProperty<Any?>,
        val cvLike: Lazy<*>,
        val cvLikeMetadata: KProperty<Any?>,
        val cvVideoCollect: Lazy<LinearLayout>,
        val cvVideoCollectMetadata: KProperty<Any?>
) : View.OnClickListener {
    override fun onClick(v: View) {
        // videoPlayer.value resolves the player on the first click and returns the same cached
        // instance on later clicks. The clicked view v is not used.
        adapter.resolveFullBtn(videoPlayer.value)
    }
}
