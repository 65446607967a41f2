/*
 * Works as a no-argument function that returns the cvImageText LinearLayout, looked up through the
 * wrapped view holder.
 */
package com.veldalix.app.view.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class CvImageTextGetter(
    private val helper: BaseViewHolder
) : () -> LinearLayout {
    override fun invoke(): LinearLayout {
        return helper.getView(R.id.cvImageText)
    }
}
