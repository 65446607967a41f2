/*
 * Works as a no-argument function that returns the cvAskComment ImageView found through the
 * wrapped view holder.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class CvAskCommentGetter(
    private val helper: BaseViewHolder
) : () -> ImageView {
    override fun invoke(): ImageView {
        return helper.getView(R.id.cvAskComment)
    }
}
