/*
 * Returns the cvVideoLike LinearLayout from the wrapped holder when invoked, the same id that
 * CvLikeGetter resolves.
 */
package com.veldalix.app.view.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class CvVideoLikeGetter(
    private val helper: BaseViewHolder
) : () -> LinearLayout {
    override fun invoke(): LinearLayout {
        return helper.getView(R.id.cvVideoLike)
    }
}
