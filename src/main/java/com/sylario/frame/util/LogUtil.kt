/*
 * Debug logging to Logcat that init(false) switches off. Logging is on until then.
 */
package com.sylario.frame.util

import android.util.Log

object LogUtil {

    private var enabled = true

    fun init(enabled: Boolean) {
        this.enabled = enabled
    }

    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
