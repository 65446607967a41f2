/*
 * Adapts the banner library's ImageLoader so each page gets a center-cropped ImageView filled
 * through GlideUtil.
 */
package com.veldalix.app.utils

import android.content.Context
import android.widget.ImageView
import com.sylario.frame.util.GlideUtil
import com.youth.banner.loader.ImageLoader

class BannerUtil : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // The path must be a String; any other type throws ClassCastException.
        GlideUtil.loadImageView(context, path as String, imageView)
    }

    override fun createImageView(context: Context): ImageView {
        var imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }
}
