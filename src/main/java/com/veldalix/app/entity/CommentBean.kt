package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of message/commentList, one page.
 */
data class CommentBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * reply_type: 1 answered a question, 2 commented a work, 3 replied; isUnfold is set only on the client.
         */
        data class ListBean(
            val cId: Int = 0,
            val uId: Int = 0,
            val pId: Int = 0,
            val type_of_publish: Int = 0,
            val avatar: String = "",
            val cover: String? = null,
            val useCover: Int = 0,
            val nick_name: String? = null,
            val auth_state: Int = 0,
            val created_time: String? = null,
            val reply_type: Int = 0,
            val pContent: String? = null,
            val content: String? = null,
            var isUnfold: Boolean = false
        )
    }
}
