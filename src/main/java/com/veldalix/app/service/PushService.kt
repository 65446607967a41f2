package com.veldalix.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The push service class handed to PushManager.initialize (Getui's user service). There is no push
 * server here: it only stays started and binds nothing; messages reach PushIntentService.
 */
class PushService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
