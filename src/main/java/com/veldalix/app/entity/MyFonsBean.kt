/*
 * Holds one page of users, in a shape shared by three list calls; data and list are nullable, so
 * callers must handle a reply with no page or no rows.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity
import java.io.Serializable

/**
 * Reply of myFollow, fans and newFollow: one page of users.
 */
data class MyFonsBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * Serializable, so a row can go into an Intent or Bundle extra; is_follow is var, so a
         * follow toggle can change the row in place.
         */
        data class ListBean(
            val id: Int = 0,
            var is_follow: Int = 0,
            val avatar: String = "",
            val auth_state: Int = 0,
            val nick_name: String? = null,
            val publish: Int = 0,
            val fans: Int = 0,
            val created_time: String = ""
        ) : Serializable
    }
}
