/*
 * Reacts to GSYVideoPlayer playback events for one video row of HomeListAdapter. When a video is
 * prepared, it creates an OrientationUtils for the row's player and stores it on the adapter,
 * where any later callback can see it. It also records the row's layout position with the
 * GSYVideoManager singleton. Leaving fullscreen calls backToProtVideo on whatever OrientationUtils
 * the adapter holds, so it relies on some prepare having run first.
 */
package com.veldalix.app.view.adapter

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.view.widget.SampleCoverVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlin.reflect.KProperty

/**
 * 播放回调
 */
class VideoPlaybackCallback(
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
        val cvVideoCollectMetadata: KProperty<Any?>) : GSYSampleCallBack() {
    override fun onPrepared(url: String?, vararg objects: Any) {
        super.onPrepared(url, *objects)
        // Throws ClassCastException if mContext is not an Activity. Each prepare replaces the
        // adapter's previous instance, so the adapter holds the one for the most recently prepared
        // player.
        adapter.orientationUtils = OrientationUtils(adapter.mContext as Activity, videoPlayer.value)
        //记录当前播放的位置
        val gsyVideoManager = GSYVideoManager.instance()
        gsyVideoManager.setPlayPosition(helper.layoutPosition)
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
        super.onQuitFullscreen(url, *objects)
        // The field stays null until some video has been prepared; in that case quitting
        // fullscreen leaves the orientation unchanged.
        if (adapter.orientationUtils != null) {
            adapter.orientationUtils!!.backToProtVideo()
        }
    }

    override fun onAutoComplete(url: String?, vararg objects: Any) {
        super.onAutoComplete(url, *objects)
    }
}
