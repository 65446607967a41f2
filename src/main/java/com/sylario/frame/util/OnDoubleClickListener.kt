package com.sylario.frame.util

import android.view.View

/**
 * Passes a click on only if [interval] ms have passed since the last accepted one; otherwise shows [toast], if any.
 */
abstract class OnDoubleClickListener(private val interval: Long = 1000L, private val toast: String? = null) : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onNoDoubleClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick >= interval) {
            lastClick = now
            onNoDoubleClick(v)
        } else if (!toast.isNullOrEmpty()) {
            ToastUtil.showShort(toast)
        }
    }
}
