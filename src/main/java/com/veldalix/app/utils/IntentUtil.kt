/*
 * Routes content and user taps to their screens through startIntentMap, passing ids as extras.
 */
package com.veldalix.app.utils

import android.content.Context
import com.renvalor.news.utils.startIntentMap
import com.veldalix.app.view.activity.home.AskDetailActivity
import com.veldalix.app.view.activity.home.TextVideoDetailActivity
import com.veldalix.app.view.activity.home.VideoDetailActivity
import com.veldalix.app.view.activity.mess.UserDataActivity

object IntentUtil {

    fun intentDetail(context: Context?, id: Int, type: Int) {
        // Types 2 and 4 open the same screen, so type is passed along to tell them apart, while
        // type 3 gets only the id; any unlisted type starts nothing.
        when (type) {
            1 -> {
                startIntentMap(context, VideoDetailActivity::class.java, mapOf("id" to id, "type" to type))
            }
            2, 4 -> {
                startIntentMap(context, TextVideoDetailActivity::class.java, mapOf("id" to id, "type" to type))
            }
            3 -> {
                startIntentMap(context, AskDetailActivity::class.java, mapOf("id" to id))
            }
        }
    }


    fun intentUserInfo(context: Context?, userId: Int) {
        // The user id travels under the key uId.
        startIntentMap(context, UserDataActivity::class.java, mapOf("uId" to userId))
    }
}
