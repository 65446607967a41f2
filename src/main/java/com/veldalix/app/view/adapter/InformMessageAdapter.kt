/*
 * Binds PushEvent messages into rows that show text, an image or a video, chosen by msgType.
 * convert sets which cards are visible and fills the matching view. For video rows it sets up the
 * SampleCoverVideo, sends its fullscreen button to resolveFullBtn and registers callbacks. Those
 * callbacks swap the shared orientationUtils when playback prepares and use it to return to
 * portrait when fullscreen ends. Video rows need mContext to be an Activity, and the host should
 * call onDestroy so the last OrientationUtils listener is released.
 */
package com.veldalix.app.view.adapter

import android.app.Activity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.renvalor.news.utils.logd
import com.veldalix.app.R
import com.veldalix.app.entity.event.PushEvent
import com.veldalix.app.view.widget.SampleCoverVideo
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class InformMessageAdapter : BaseAdapter<PushEvent>(R.layout.adapter_inform_message, null) {
    /**
     * Shared by all rows and replaced, the old one released, whenever any video prepares; onDestroy
     * releases the most recent one.
     */
    var orientationUtils: OrientationUtils? = null
    override fun convert(helper: BaseViewHolder, bean: PushEvent) {

        // Lazy lookups mean tvContent and videoPlayer are only fetched by the branch that uses
        // them.
        val sdvCover by lazy { helper.getView<ImageView>(R.id.sdvCover) }
        val tvName by lazy { helper.getView<TextView>(R.id.tvName) }
        val tvTime by lazy { helper.getView<TextView>(R.id.tvTime) }
        val cvText by lazy { helper.getView<CardView>(R.id.cvText) }
        val cvCover by lazy { helper.getView<CardView>(R.id.cvCover) }
        val tvContent by lazy { helper.getView<TextView>(R.id.tvContent) }
        val cvVideo by lazy { helper.getView<CardView>(R.id.cvVideo) }
        val videoPlayer by lazy { helper.getView<SampleCoverVideo>(R.id.videoPlayer) }

        //1 文本 2 图片 3 视频
        cvText.visibility = if (bean.msgType == 1) View.VISIBLE else View.GONE
        // An image shows both sdvCover and its card; any msgType other than 1, 2 or 3 hides every
        // content card and leaves only title and time.
        sdvCover.visibility = if (bean.msgType == 2) View.VISIBLE else View.GONE
        cvCover.visibility = if (bean.msgType == 2) View.VISIBLE else View.GONE
        cvVideo.visibility = if (bean.msgType == 3) View.VISIBLE else View.GONE
        tvTime.text = formatStr(bean.time)
        tvName.text = formatStr(bean.title)
        when (bean.msgType) {
            1 -> {
                tvContent.text = formatStr(bean.data)
            }
            2 -> {
                loadImage(sdvCover, bean.data)
            }
            3 -> {
                videoPlayer.setLockLand(true)
                videoPlayer.setNeedLockFull(true)
                // Time and share controls are hidden; bean.data is the video source and bean.title
                // its title.
                val video = videoPlayer.isShowTimeAndShare(false, false).playLazy(bean.data, bean.title, "")
                // The fullscreen button on the returned player goes through resolveFullBtn.
                video.fullscreenButton.setOnClickListener {
                    resolveFullBtn(videoPlayer)
                }
                videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        // The previous listener is released before a new one is made, so only one
                        // OrientationUtils stays registered across all rows.
                        orientationUtils?.releaseListener()
                        // Throws ClassCastException if the adapter's context is not an Activity.
                        orientationUtils = OrientationUtils((mContext as Activity), videoPlayer)
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        // Nothing happens if no video has prepared yet, since orientationUtils is
                        // still null.
                        orientationUtils?.backToProtVideo()
                    }
                })
            }
        }
    }

    fun resolveFullBtn(sampleCoverVideo: SampleCoverVideo) {

        logd("resolveFullBtn")
        sampleCoverVideo.startWindowFullscreen(mContext, false, true)
    }

    fun onDestroy() {
        // Only the latest instance needs releasing, because onPrepared already released each
        // earlier one.
        orientationUtils?.releaseListener()
    }
}
