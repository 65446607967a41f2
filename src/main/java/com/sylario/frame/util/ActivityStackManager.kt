package com.sylario.frame.util

import android.app.Activity
import java.util.LinkedList

/**
 * Stack of the live activities, newest last.
 */
class ActivityStackManager private constructor() {

    private val activities = LinkedList<Activity>()

    fun pushOneActivity(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    /** Removes only; called from onDestroy. */
    fun exitActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every activity of that class. */
    fun exitActivity(clazz: Class<*>) {
        activities.filter { it.javaClass == clazz }.forEach {
            activities.remove(it)
            it.finish()
        }
    }

    fun currentActivity(): Activity? = activities.lastOrNull()

    /** The top activity, or null when none is alive. */
    fun firstActivity(): Activity? = activities.lastOrNull()

    /** Finishes every activity except those of that class. */
    fun exitAllActivityExceptCurrent(clazz: Class<*>) {
        activities.filter { it.javaClass != clazz }.forEach {
            activities.remove(it)
            it.finish()
        }
    }

    companion object {
        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance(): ActivityStackManager = instance
    }
}
