/*
 * Popup that inflates a layout, shows it full width at the bottom of the screen, and dims the
 * activity behind it while it is open.
 */
package com.sylario.frame.widget.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Full-width popup of [layout] shown at the bottom; dims the window behind it and closes on an outside touch.
 */
class ComPopupView(private val context: Context?, @LayoutRes layout: Int) :
        PopupWindow(View.inflate(context, layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Every kind of dismissal restores full opacity, so the dimming never outlives the popup.
        setOnDismissListener { dim(1f) }
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        // Dims after showing. The dismiss listener undoes it.
        dim(0.5f)
    }

    private fun dim(alpha: Float) {
        // With a non-Activity or null context there is no window, and dimming is skipped.
        val window = (context as? Activity)?.window ?: return
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }
}
