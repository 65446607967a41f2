/*
 * Works as a no-argument function that looks up the askRecycler RecyclerView through the wrapped
 * view holder on each call.
 */
package com.veldalix.app.view.adapter

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.veldalix.app.R

internal class AskRecyclerGetter(
    private val helper: BaseViewHolder
) : () -> RecyclerView {
    override fun invoke(): RecyclerView {
        return helper.getView(R.id.askRecycler)
    }
}
