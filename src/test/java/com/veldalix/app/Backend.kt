package com.veldalix.app

import backend.BackendServer
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The backend stand-in, started once per test JVM on the port the build reserved (the app reads api.base.url). */
object Backend {
    @Volatile private var server: BackendServer? = null

    @Synchronized
    fun start(): BackendServer = server ?: BackendServer.start(Integer.getInteger("backend.port", 0)).also { server = it }

    /** Lets background calls answer, then runs what they posted to the main looper, with time passing. */
    fun settle(time: Duration = Duration.ofMillis(300)) {
        val end = System.currentTimeMillis() + time.toMillis()
        do {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }
}
