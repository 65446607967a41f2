package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of msgPoint: unread counts per message kind.
 */
data class MessUnReadBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(
        val comment: Int = 0,
        val at: Int = 0,
        val like: Int = 0,
        val follow: Int = 0,
        val gift: Int = 0,
        val letter: Int = 0
    )
}
