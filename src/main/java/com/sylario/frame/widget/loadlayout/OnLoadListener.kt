package com.sylario.frame.widget.loadlayout

/**
 * Called each time the layout enters the loading state (first load and retry).
 */
interface OnLoadListener {
    fun onLoad()
}
