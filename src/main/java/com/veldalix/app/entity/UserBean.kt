package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of login, register, userInfo and editInfo; the signed-in user is kept under "user".
 */
data class UserBean(var data: DataBean? = null) : BaseEntity() {
    /**
     * gender: 1 male, 2 female; hasPassword and hasPayPassword are 1 when set.
     */
    data class DataBean(
        val id: Int = 0,
        val token: String? = null,
        val phone: String? = null,
        var nick_name: String? = null,
        var avatar: String? = null,
        var gender: Int = 0,
        var view: Int = 0,
        var follow: Int = 0,
        var fans: Int = 0,
        var favorite: Int = 0,
        var about: String? = null,
        var video_about: String = "",
        var auth_state: Int = 0,
        var share_url: String = "",
        val invite_url: String = "",
        val is_follow: Int = 0,
        var hasPassword: Int = 0,
        var hasPayPassword: Int = 0
    )
}
