package com.sylario.frame.widget.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * Grid that measures all its children, so a wrap_content list shows every row inside a scrolling parent.
 */
open class FullyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    init {
        isAutoMeasureEnabled = true
    }
}
