package com.sylario.frame.util

object ButtonUtils {

    private const val INTERVAL = 1000L
    private var lastClick = 0L

    /** True only if at least a second has passed since the last accepted click. */
    fun isCanClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClick < INTERVAL) return false
        lastClick = now
        return true
    }
}
