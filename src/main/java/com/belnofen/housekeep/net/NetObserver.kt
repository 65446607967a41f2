/*
 * Sorts each decoded response by its code before any subclass sees it. Codes 2000 and 2007 go to
 * onNext(code, msg, bean). Code 2003 calls UserUtil.logout with an empty string. Every other code
 * goes to dealError, which may show a toast and then calls onError(Int, String?). That onError is
 * overridden here with an empty body, so subclasses only have to implement onNext.
 */
package com.belnofen.housekeep.net

import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.utils.UserUtil

/**
 * 对返回码进行处理
 *
 */
abstract class NetObserver<T : BaseEntity> @JvmOverloads constructor(isToast: Boolean? = true, isLoadDialog: Boolean? = false) : HttpObserver<T>(isToast, isLoadDialog) {

    override fun onNext(httpResult: T) {
        when (httpResult.code) {
            RESPONSE_SUCCEED -> onNext(httpResult.code, httpResult.msg, httpResult)
            BIND_PHONE_NUMBER -> onNext(httpResult.code, httpResult.msg, httpResult)
            // For this code no subclass callback runs, and dealError is not called either, so no
            // toast is shown and the error callback is not reached.
            TOKEN_EXPIRED -> UserUtil.logout("")
            else -> dealError(httpResult.code, httpResult.msg)
        }
    }

    override fun onError(errType: Int, errMessage: String?) {
    }

    companion object {

        /**
         * ------------------------------- 返回数据异常--------------------------------------------
         */
        const val DATA_EXPIRED = -1
        const val OTHER_EXPIRED = -2
        const val CONNECT_NO_ERROR = -3//网络未连接
        /**
         * -----------------------------------请求成功------------------------/
         */
        /**
         * 返回成功
         */
        const val RESPONSE_SUCCEED = 2000

        /**
         * ------------------------------- 各种异常-------------------------------------------------
         */

        // 系统异常
        const val SYSTEM_EXCEPTION = 5000
        /**
         * -----------------------------------token失效------------------------/
         */
        const val TOKEN_EXPIRED = 2003
        /**
         * -----------------------------------账号未被注册------------------------/
         */
        const val ACCOUNT_NOT_REGISTERED = 2004//账号未被注册

        /**
         * Handled like success in onNext. The other constants in this object, such as 2004, 2006
         * or 5000, have no branch in that when, so they fall through to dealError.
         */
        const val BIND_PHONE_NUMBER = 2007

        /**
         * -----------------------------------手机号需要被验证------------------------/
         */
        const val VERIFY_PHONE_NUMBER = 2006


    }

}
