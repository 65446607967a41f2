/*
 * Turns a ResponseBody stream into two abstract callbacks. Subclasses receive a save-success flag
 * instead of the body, and errors arrive as a code plus message from ExceptionHandler.
 */
package com.belnofen.housekeep.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

/**
 * Description 文件下载处理类，用于处理下载文件的回调处理
 */
abstract class HttpFileObserver : Observer<ResponseBody> {

    /**
     * This must be set through setFileSaveSuccess before onNext runs. Otherwise onNext reports
     * false.
     */
    private var isFileSaveSuccess = false//保存文件是否成功

    fun setFileSaveSuccess(fileSaveSuccess: Boolean) {
        isFileSaveSuccess = fileSaveSuccess
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * A throwable that is not an Exception skips handleException and is wrapped with the UNKNOWN
     * code.
     */
    override fun onError(e: Throwable) {
        if (e is Exception) {
            val responseThrowable = ExceptionHandler.handleException(e)
            onError(responseThrowable.code, responseThrowable.message)
        } else {
            val responseThrowable = ExceptionHandler.ResponseThrowable(e, ExceptionHandler.UNKNOWN)
            onError(responseThrowable.code, responseThrowable.message)
        }
    }

    override fun onNext(responseBody: ResponseBody) {
        //重写该方法，返回保存文件的结果
        onNext(isFileSaveSuccess)
    }

    override fun onComplete() {

    }

    /**
     * 文件保存结果回调
     */

    abstract fun onNext(isFileSaveSuccess: Boolean)

    /**
     * 请求失败
     */
    abstract fun onError(errType: Int, errMessage: String?)
}
