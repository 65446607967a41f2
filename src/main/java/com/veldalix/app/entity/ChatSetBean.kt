/*
 * Holds the chat partner's profile; because every parameter has a default, Kotlin gives each class
 * a no-argument constructor.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of message/userInfo: the chat partner's profile.
 */
data class ChatSetBean(val data: DataBean? = null) : BaseEntity() {
    /**
     * Flags such as auth_state, is_follow and is_forbidden are Ints, not Booleans, so callers
     * compare them with numbers.
     */
    data class DataBean(
        val avatar: String? = null,
        val nick_name: String? = null,
        val fans: Int = 0,
        val about: String? = null,
        val auth_state: Int = 0,
        val is_follow: Int = 0,
        val video_about: String? = null,
        val is_forbidden: Int = 0
    )
}
