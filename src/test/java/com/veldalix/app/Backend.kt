package com.veldalix.app

import backend.BackendServer
import com.google.gson.Gson
import com.veldalix.app.entity.UserBean
import com.veldalix.app.utils.UserUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The backend stand-in, started once per test JVM on the port the build reserved (the app reads api.base.url). */
object Backend {
    @Volatile private var server: BackendServer? = null

    @Synchronized
    fun start(): BackendServer = server ?: BackendServer.start(Integer.getInteger("backend.port", 0)).also { server = it }

    /** A form POST to the stand-in, as the app sends it; returns the reply's JSON. */
    fun post(path: String, vararg fields: Pair<String, String>, token: String? = null): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(start().baseUrl() + path).post(form).apply { token?.let { header("token", it) } }.build()
        return OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
    }

    /** Registers [phone] on the stand-in (with the SMS code from its log) and stores the user as the app does after login. */
    fun login(phone: String, password: String = "secret1"): UserBean {
        post("api/app/login/sms", "phone" to phone, "type" to "1")
        post("api/app/login/register", "phone" to phone, "code" to start().lastSmsCode(phone, "1"), "password" to password)
        val bean = Gson().fromJson(post("api/app/login/login", "phone" to phone, "password" to password), UserBean::class.java)
        UserUtil.setCurrentUser(bean)
        return bean
    }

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
