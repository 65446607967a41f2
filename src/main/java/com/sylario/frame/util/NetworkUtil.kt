/*
 * Reports whether the device has a connected active network.
 */
package com.sylario.frame.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

@SuppressLint("StaticFieldLeak")
object NetworkUtil {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun isNetWorkAvailable(): Boolean {
        // Before init there is no context, so the answer is false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
