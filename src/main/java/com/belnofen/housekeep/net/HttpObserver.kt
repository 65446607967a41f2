/*
 * Base RxJava observer for network calls. onSubscribe may show a Loading dialog, and onComplete or
 * onError hides it. onError turns the throwable into a code and message, and dealError shows that
 * message as a toast and passes both to the abstract onError(Int, String?). Subclasses get results
 * through onNext(code, message, bean), because the single-argument onNext here has an empty body.
 */
package com.belnofen.housekeep.net

import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.util.NetworkUtil
import com.sylario.frame.util.ToastUtil
import com.sylario.frame.widget.dialog.Loading

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 自己的网络请求回调
 *
 */
abstract class HttpObserver<T : BaseEntity> @JvmOverloads constructor(
        private val isToast: Boolean? = true,
        private val isLoadDialog: Boolean? = false) : Observer<T> {
    /**
     * Set only when isLoadDialog is true, and cleared by hideProgress, so a later terminal event
     * finds nothing to dismiss.
     */
    private var loading: Loading? = null

    override fun onSubscribe(d: Disposable) {
        if (isLoadDialog == true) {
            loading = Loading()
            loading?.show()
        }
    }

    override fun onComplete() {
        hideProgress()
    }

    override fun onNext(httpResult: T) {
    }

    override fun onError(e: Throwable) {
        hideProgress()
        // When no network is available the throwable is not inspected at all, and code -2 with a
        // fixed message is reported instead.
        if (NetworkUtil.isNetWorkAvailable()) {
            if (e is Exception) {
                dealError(ExceptionHandler.handleException(e).code, ExceptionHandler.handleException(e).message)
            } else {
                dealError(ExceptionHandler.ResponseThrowable(e, ExceptionHandler.UNKNOWN).code, ExceptionHandler.ResponseThrowable(e, ExceptionHandler.UNKNOWN).message)
            }
        } else {
            dealError(-2, "网络异常,请检查您的网络")
        }
    }

    fun dealError(errCode: Int, errMessage: String?) {
        // A null isToast counts as true here, so only an explicit false stops the toast; the
        // subclass callback runs either way.
        if (isToast != false) {
            ToastUtil.showShort(errMessage)
        }
        onError(errCode, errMessage)
    }

    private fun hideProgress() {
        try {
            loading?.dismiss()
            loading = null

        } catch (e: Exception) {
        }

    }

    abstract fun onNext(code: Int, message: String?, bean: T)
    abstract fun onError(errType: Int, errMessage: String?)

}
