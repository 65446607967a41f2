package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of message/likeList, one page.
 */
data class LikeAndCollectBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * contentType: 1 a work, else a comment; type: 1 like, else favourite.
         */
        data class ListBean(
            val uId: Int = 0,
            val pId: Int = 0,
            val type_of_publish: Int = 0,
            val cover: String? = null,
            val contentType: Int = 0,
            val avatar: String? = null,
            val created_time: String? = null,
            val auth_state: Int = 0,
            val nick_name: String? = null,
            val type: Int = 0
        )
    }
}
