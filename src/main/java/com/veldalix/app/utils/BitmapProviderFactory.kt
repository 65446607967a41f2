package com.veldalix.app.utils

import android.content.Context
import com.sum.slike.BitmapProvider
import com.veldalix.app.R

/**
 * Bitmaps of the like burst: the flying emoji, the combo digits 0-9 (one placeholder shape for
 * all) and the combo level words.
 */
object BitmapProviderFactory {

    fun getHDProvider(context: Context): BitmapProvider.Provider {
        return BitmapProvider.Builder(context)
            .setDrawableArray(intArrayOf(R.drawable.slike_emoji_0, R.drawable.slike_emoji_1, R.drawable.slike_emoji_2))
            .setNumberDrawableArray(IntArray(10) { R.drawable.slike_number })
            .setLevelDrawableArray(intArrayOf(R.drawable.slike_level_0, R.drawable.slike_level_1, R.drawable.slike_level_2))
            .build()
    }
}
