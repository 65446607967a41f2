/*
 * Bottom sheet dialog built through its Builder. addMenu collects text and listener pairs in
 * order. create turns each pair into a centred text row, appends a cancel row, and sets the window
 * to full width at the bottom. Menu rows run only their own listener, so the dialog stays open
 * unless that listener dismisses it.
 */
package com.sylario.frame.widget.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Bottom sheet listing the menu rows added to its [Builder], with a cancel row last.
 */
class BottomMenuDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context?) {

        private val menus = ArrayList<Pair<String, View.OnClickListener>>()

        fun addMenu(text: String, listener: View.OnClickListener): Builder {
            menus.add(text to listener)
            return this
        }

        fun create(): BottomMenuDialog {
            // A null context fails here with a NullPointerException.
            val ctx = context!!
            val dialog = BottomMenuDialog(ctx)
            val root = LinearLayout(ctx)
            root.orientation = LinearLayout.VERTICAL
            root.setBackgroundColor(Color.WHITE)
            for ((text, listener) in menus) {
                root.addView(row(ctx, text, listener))
            }
            // The cancel row always comes last, after every added menu.
            root.addView(row(ctx, "取消", View.OnClickListener { dialog.dismiss() }))
            // Must come before setContentView, otherwise Android rejects the feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            dialog.window?.setGravity(Gravity.BOTTOM)
            // Set after the content so the window spans the screen width and wraps its height.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return dialog
        }

        private fun row(ctx: Context, text: String, listener: View.OnClickListener): TextView {
            // 14 dp, for example 42 px at density 3.0. It is applied on all four sides.
            val padding = (14 * ctx.resources.displayMetrics.density).toInt()
            return TextView(ctx).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(Color.parseColor("#333333"))
                setPadding(padding, padding, padding, padding)
                setOnClickListener(listener)
            }
        }
    }
}
