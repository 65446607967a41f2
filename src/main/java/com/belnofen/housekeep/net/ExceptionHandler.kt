/*
 * Turns any throwable from a network call into a ResponseThrowable that carries a numeric code and
 * a fixed Chinese message for the user. HTTP failures keep their status code. Parse, connection,
 * timeout and TLS handshake failures get the 100x constants below, and anything else gets UNKNOWN.
 */
package com.belnofen.housekeep.net

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException

/**
 * Maps a request failure to a code and a message the user can read.
 */
object ExceptionHandler {

    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val SSL_ERROR = 1005
    const val TIMEOUT_ERROR = 1006

    /**
     * Branches are tried top to bottom. A 404 reply gives code 404 and a message ending in
     * "(404)". HTTP statuses stay below 1000, so they never meet the constants.
     */
    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is HttpException -> ResponseThrowable(e, e.code()).apply { message = "网络错误(${e.code()})" }
        is JsonParseException, is JSONException, is ParseException -> ResponseThrowable(e, PARSE_ERROR).apply { message = "数据解析错误" }
        is ConnectException, is UnknownHostException -> ResponseThrowable(e, NETWORK_ERROR).apply { message = "连接失败,请检查您的网络" }
        is SocketTimeoutException -> ResponseThrowable(e, TIMEOUT_ERROR).apply { message = "网络连接超时" }
        is SSLHandshakeException -> ResponseThrowable(e, SSL_ERROR).apply { message = "证书验证失败" }
        else -> ResponseThrowable(e, UNKNOWN).apply { message = "未知错误" }
    }

    class ResponseThrowable(throwable: Throwable, var code: Int) : Exception(throwable) {
        override var message: String? = "未知错误"
    }
}
