/*
 * Plays a frame-by-frame animation by posting itself to the ImageView's message queue every
 * duration ms.
 */
package com.sylario.frame.widget.loadlayout

import android.widget.ImageView

/**
 * Steps an ImageView through drawable frames, one every [duration] ms, looping when [isRepeat].
 */
class FrameAnimation(private val imageView: ImageView, private val frames: IntArray, private val duration: Long, private val isRepeat: Boolean) {

    private var index = 0
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            // Lets a post already queued before closeAnim end without drawing.
            if (!running) return
            imageView.setImageResource(frames[index])
            index++
            if (index >= frames.size) {
                if (!isRepeat) {
                    running = false
                    return
                }
                index = 0
            }
            imageView.postDelayed(this, duration)
        }
    }

    fun start() {
        // Stops a second start from queueing a second chain, which would double the frame rate.
        if (running || frames.isEmpty()) return
        running = true
        index = 0
        step.run()
    }

    fun closeAnim() {
        running = false
        imageView.removeCallbacks(step)
    }
}
