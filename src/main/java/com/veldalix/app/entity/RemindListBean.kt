package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of atList: one page of mentions.
 */
data class RemindListBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * publish_type: 1 a work, else a question; cover is a comma list.
         */
        data class ListBean(
            val pId: Int = 0,
            val type_of_publish: Int = 0,
            val uId: Int = 0,
            val cover: String? = null,
            val avatar: String? = null,
            val auth_state: Int = 0,
            val nick_name: String? = null,
            val created_time: String? = null,
            val publish_type: Int = 0
        )
    }
}
