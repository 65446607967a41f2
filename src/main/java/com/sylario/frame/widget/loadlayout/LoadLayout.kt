/*
 * Supplies the loading, failed and no-data views for BaseLoadLayout and adds one-call methods for
 * each state. The loading view gets a frame-animated image at its first position.
 */
package com.sylario.frame.widget.loadlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.sylario.frame.R
import com.sylario.frame.base.constant.ComConstant.State

/**
 * The state views are opaque and fill the layout, so they also cover content added with a plain addView.
 */
class LoadLayout : BaseLoadLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun createLoadingView(): View {
        val view = View.inflate(context, R.layout.layout_load_loading, null)
        val iv = object : ImageView(context) {
            // Restarts the animation whenever the image becomes visible. Because
            // FrameAnimation.start returns while running, this only matters after closeAnim.
            override fun onVisibilityChanged(changedView: View, visibility: Int) {
                super.onVisibilityChanged(changedView, visibility)
                if (visibility == View.VISIBLE) anim?.start()
            }
        }
        (view as ViewGroup).addView(iv, 0, LinearLayout.LayoutParams(dp(40), dp(40)))
        // Three frames at 200 ms each make a 600 ms loop that repeats until closeAnim.
        anim = FrameAnimation(iv, intArrayOf(R.drawable.frame_load_1, R.drawable.frame_load_2, R.drawable.frame_load_3), 200, true)
        anim?.start()
        return view
    }

    override fun createLoadFailedView(): View {
        val view = View.inflate(context, R.layout.layout_load_failed, null)
        // Tapping the failed view goes back to LOADING as a retry.
        view.setOnClickListener { layoutState = State.LOADING }
        return view
    }

    override fun createNoDataView(): View = View.inflate(context, R.layout.layout_load_empty, null)

    /**
     * Example: 40 dp at density 2.0 gives 80.5, truncated to 80 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    fun showLoad() = setLayoutState(State.LOADING)

    fun showSucceed() = setLayoutState(State.SUCCESS)

    fun showFailed() = setLayoutState(State.FAILED)

    fun showNoData() = setLayoutState(State.NO_DATA)
}
