/*
 * Returns the ivVideoCollect ImageView from the wrapped holder; a view of another type under that
 * id makes the call throw.
 */
package com.veldalix.app.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class IvCollectGetter(private val helper: BaseViewHolder) : () -> ImageView {
    override fun invoke(): ImageView {
        return helper.getView(R.id.ivVideoCollect)
    }
}
