/*
 * Thin wrappers over Glide for loading images into ImageViews and for pausing, resuming and memory
 * clearing.
 */
package com.sylario.frame.util

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {

    fun loadImageView(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * A fragment-bound request follows that fragment's lifecycle instead of the activity's.
     */
    fun loadImageView(fragment: Fragment, url: String?, imageView: ImageView) {
        Glide.with(fragment).load(url).into(imageView)
    }

    fun loadImageView(context: Context, resId: Int, imageView: ImageView) {
        Glide.with(context).load(resId).into(imageView)
    }

    /**
     * Pairs with imageResume, for example to hold loads while a list flings.
     */
    fun imagePause(context: Context) {
        Glide.with(context).pauseRequests()
    }

    fun imageResume(context: Context) {
        Glide.with(context).resumeRequests()
    }

    fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }
}
