/*
 * Wraps CountDownTimer in a chainable builder: set the duration and the callbacks, then call
 * start. Each instance holds at most one timer. start replaces it and cancel stops and drops it.
 * Callbacks come every second until the duration runs out.
 */
package com.sylario.frame.util

import android.os.CountDownTimer

/**
 * Builder over CountDownTimer with a one-second tick.
 */
class CountDownTimerUtils private constructor() {

    private var millisInFuture = 0L
    private var finishDelegate: FinishDelegate? = null
    private var tickDelegate: TickDelegate? = null
    private var timer: CountDownTimer? = null

    fun setMillisInFuture(millis: Long): CountDownTimerUtils {
        millisInFuture = millis
        return this
    }

    fun setFinishDelegate(delegate: FinishDelegate): CountDownTimerUtils {
        finishDelegate = delegate
        return this
    }

    fun setTickDelegate(delegate: TickDelegate): CountDownTimerUtils {
        tickDelegate = delegate
        return this
    }

    fun start(): CountDownTimerUtils {
        // Cancelling first makes a second start restart from the full duration instead of running
        // two timers at once.
        cancel()
        timer = object : CountDownTimer(millisInFuture, 1000L) {
            // The delegate fields are read at each callback, so a delegate set after start still
            // takes effect.
            override fun onTick(millisUntilFinished: Long) {
                tickDelegate?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                finishDelegate?.onFinish()
            }
        }.start()
        return this
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    fun interface FinishDelegate {
        fun onFinish()
    }

    fun interface TickDelegate {
        fun onTick(millisUntilFinished: Long)
    }

    companion object {
        @JvmStatic
        fun getCountDownTimer(): CountDownTimerUtils = CountDownTimerUtils()
    }
}
