/*
 * Share panel built in steps. The setters fill the icon and label lists and the options and return
 * this for chaining. create then lays the labels out as a grid of rows with column cells each,
 * adds an optional cancel row, and shows the panel full width at the bottom of the activity's root
 * view. A cell click dismisses the panel and passes the cell's index to the listener.
 */
package com.sylario.frame.widget.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Share panel: a grid of icon + label cells; a click reports the cell's index and closes the panel.
 */
class OneKeyShareView : PopupWindow() {

    /**
     * Icons and labels are paired by index. Labels decide how many cells there are, and a label
     * with no icon gets an empty icon.
     */
    private val images = ArrayList<Int>()
    private val names = ArrayList<String>()
    /**
     * Must be positive, because create computes i % column.
     */
    private var column = 4
    private var cancel = true
    private var listener: OnShareSelectedListener? = null

    fun addViews(images: List<Int>, names: List<String>): OneKeyShareView {
        // Appends, so a second call adds more cells instead of replacing the first ones.
        this.images.addAll(images)
        this.names.addAll(names)
        return this
    }

    fun setPanelColumn(column: Int): OneKeyShareView {
        this.column = column
        return this
    }

    /** Whether a cancel row is shown; without it the panel closes on an outside touch. */
    fun setCancel(cancel: Boolean): OneKeyShareView {
        this.cancel = cancel
        return this
    }

    fun setShareSelectedListener(listener: OnShareSelectedListener): OneKeyShareView {
        this.listener = listener
        return this
    }

    fun create(context: Activity, anchor: View) {
        val density = context.resources.displayMetrics.density
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        var row: LinearLayout? = null
        for (i in names.indices) {
            // Example: six labels with column 4 start rows at i = 0 and i = 4. The second row gets
            // two cells, then two spacers.
            if (i % column == 0) {
                row = LinearLayout(context)
                root.addView(row)
            }
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER_HORIZONTAL
            cell.setPadding(0, (12 * density).toInt(), 0, (12 * density).toInt())
            val icon = ImageView(context)
            if (i < images.size) icon.setImageResource(images[i])
            cell.addView(icon, LinearLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt()))
            cell.addView(TextView(context).apply {
                text = names[i]
                setTextColor(Color.parseColor("#333333"))
            })
            cell.setOnClickListener {
                // Dismisses before reporting, so the listener runs with the panel already closed.
                dismiss()
                listener?.onShared(i)
            }
            // row is set here because the first pass, with 0 % column equal to 0, always creates
            // one.
            row!!.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // keeps the last row's cells the same width as the others
        while (row != null && row.childCount < column) row.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        // The cancel row sits below the grid and only dismisses, without calling the listener.
        if (cancel) {
            root.addView(TextView(context).apply {
                text = "取消"
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#333333"))
                setPadding(0, (14 * density).toInt(), 0, (14 * density).toInt())
                setOnClickListener { dismiss() }
            })
        }
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable with a background, so a touch outside the panel or the
        // back key closes it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Placed on the anchor's root view, so the panel sits at the bottom of the whole window.
        showAtLocation(anchor.rootView, Gravity.BOTTOM, 0, 0)
    }

    interface OnShareSelectedListener {
        /**
         * type is the zero-based index of the clicked cell in the label list.
         */
        fun onShared(type: Int)
    }
}
