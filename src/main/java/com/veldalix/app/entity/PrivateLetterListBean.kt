package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of contactList: one row per chat partner with the last message.
 */
data class PrivateLetterListBean(val data: List<DataBean>? = null) : BaseEntity() {
    /**
     * type of the last message: 1 text, else image.
     */
    data class DataBean(
        var uId: Int = 0,
        var created_time: String? = null,
        var is_follow: Int = 0,
        var type: Int = 1,
        var nick_name: String? = null,
        var auth_state: Int = 0,
        var avatar: String? = null,
        var unReadCount: Int = 0,
        var content: String? = null
    )
}
