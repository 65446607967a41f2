/*
 * Image loader for the preview library, backed by Glide. It loads still and GIF images into the
 * given view and reports the outcome to the library's MySimpleTarget. Both display methods share
 * one listener shape. Stop and memory calls are passed straight to Glide.
 */
package com.sylario.frame.util

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

/**
 * Glide-backed image loader for the picture preview screen.
 */
class TestImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context).load(path).listener(listener(simpleTarget)).into(imageView)
    }

    override fun displayGifImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context).asGif().load(path).listener(listener(simpleTarget)).into(imageView)
    }

    /**
     * Glide's onStop pauses this fragment's requests.
     */
    override fun onStop(context: Fragment) {
        Glide.with(context).onStop()
    }

    override fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    /**
     * Both callbacks return false, so Glide still puts the image or error drawable on the view.
     * The listener only signals the outcome.
     */
    private fun <T> listener(simpleTarget: MySimpleTarget) = object : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            // The Glide exception is not passed on. The target gets null.
            simpleTarget.onLoadFailed(null)
            return false
        }

        override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            simpleTarget.onResourceReady()
            return false
        }
    }
}
