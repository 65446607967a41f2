/*
 * Shows a loading dialog with a fixed layout centered in its window, optionally filling its text
 * view with a message; the message can be replaced later with setContent, and pressing back
 * dismisses the dialog.
 */
package com.sylario.frame.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import com.sylario.frame.R
import com.sylario.frame.util.ActivityStackManager

class Loading(var activity: Activity? = ActivityStackManager.getInstance().currentActivity(), val content: String? = "") : Dialog(activity, R.style.Loading) {
    var tvContent: TextView? = null

    init {
        setContentView(R.layout.dialog_net_loading)
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
        // The text view is looked up only when a non-blank message is given, so setContent looks
        // it up itself when the constructor skipped it.
        if (content != null && content.isNotBlank()) {
            tvContent = findViewById(R.id.tvContent) as TextView?
            tvContent!!.text = this.content
        }
    }

    fun setContent(content: String) {
        if (tvContent == null) {
            tvContent = findViewById(R.id.tvContent) as TextView?
        }
        tvContent?.setText(content)
    }

    override fun onBackPressed() {
        this.dismiss()
    }
}
