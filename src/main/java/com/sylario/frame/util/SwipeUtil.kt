/*
 * Passes the application and the list of view classes unchanged to BGASwipeBackHelper.init.
 */
package com.sylario.frame.util

import android.app.Application
import android.view.View

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

object SwipeUtil {
    fun init(application: Application, list: List<Class<out View>>) {
        BGASwipeBackHelper.init(application, list)
    }
}
