/*
 * Shows short toasts through the application context stored by init.
 */
package com.sylario.frame.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast

@SuppressLint("StaticFieldLeak")
object ToastUtil {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Null or empty text shows nothing. */
    fun showShort(msg: String?) {
        // Before init nothing is shown, with no error.
        val ctx = context ?: return
        if (msg.isNullOrEmpty()) return
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a caller-built view as a short toast centred on screen.
     */
    fun customToastView(view: View) {
        val ctx = context ?: return
        val toast = Toast(ctx)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
