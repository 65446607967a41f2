/*
 * Handles callbacks from the push SDK's intent service, and only pass-through messages carry real
 * work. Their payload bytes are decoded as UTF-8 and parsed by Gson into a PushEvent, which is
 * stamped with the receive time and posted on the default EventBus. The client id is only logged,
 * and the other callbacks do nothing.
 */
package com.veldalix.app.service

import android.content.Context
import android.util.Log
import com.sylario.frame.util.DateUtils
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.renvalor.news.utils.logd
import com.veldalix.app.entity.event.PushEvent
import org.greenrobot.eventbus.EventBus
import kotlin.text.Charsets

/**
 * 接收个推消息，透传消息解析为 PushEvent 后通过 EventBus 分发
 */
class PushIntentService : GTIntentService() {
    /**
     * A null payload is logged as an error and posts nothing; the divider line at the end is
     * logged in both cases.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        var payload: String = ""
        val data = msg.payload
        if (data == null) {
            Log.e("GTIntentService", "receiver payload = null")
        } else {
            val json = String(data, Charsets.UTF_8)
            try {
                // If parsing or posting throws, nothing is posted; the error and the raw JSON are
                // logged.
                var pushEvent: PushEvent = Gson().fromJson(json, PushEvent::class.java)
                // This assignment runs after parsing, so any time value present in the JSON is
                // overwritten with the formatted local receive time.
                pushEvent.time = DateUtils.weChatTime(System.currentTimeMillis())
                // Any subscriber registered for PushEvent on the default bus receives it; the time
                // is set before posting, so subscribers always see it filled.
                EventBus.getDefault().post(pushEvent)
                Log.d("GTIntentService", "---time: ${pushEvent.time}")
            } catch (e: Exception) {
                Log.e("GTIntentService", "push payload not delivered", e)
            }
            // Runs after the try/catch, so the raw JSON is logged whether delivery succeeded or
            // failed.
            Log.d("GTIntentService", "receiver payload = $json $payload")
        }
        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------")
    }

    /**
     * The client id is only logged, not stored or forwarded.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        logd("GTIntentService", "onReceiveClientId -> clientid = $clientid")
    }

    /**
     * These callbacks have empty bodies, so service pid, notification, online-state and command
     * events are ignored.
     */
    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
    }
}
