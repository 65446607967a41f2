package com.veldalix.app.net

import com.renvalor.news.utils.logd
import com.veldalix.app.utils.UserUtil
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The client's only interceptor: sends the logged-in user's token in the "token" header (unless
 * the call already sets one, as bindPhone does) and logs each request and its response.
 */
class LogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val token = UserUtil.token()
        if (token.isNotEmpty() && request.header("token") == null) {
            request = request.newBuilder().header("token", token).build()
        }
        val body = request.body()
        val params = StringBuilder()
        if (body is FormBody) {
            for (i in 0 until body.size()) params.append(body.name(i)).append('=').append(body.value(i)).append('&')
        }
        logd(TAG, "--> ${request.method()} ${request.url()} $params")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1000000
        logd(TAG, "<-- ${response.code()} ${request.url()} (${ms}ms) ${response.peekBody(1024 * 1024L).string()}")
        return response
    }

    companion object {
        private const val TAG = "http"
    }
}
