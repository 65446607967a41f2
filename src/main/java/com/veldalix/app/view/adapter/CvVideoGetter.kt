/*
 * Works as a no-argument function that returns the cvVideo CardView found through the wrapped view
 * holder.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.CardView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class CvVideoGetter(
    private val helper: BaseViewHolder
) : () -> CardView {
    override fun invoke(): CardView {
        return helper.getView(R.id.cvVideo)
    }
}
