package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of msgList: one page of private messages with a user, newest first.
 */
data class MsgListBean(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(val isLastPage: Boolean = true, val pageNumber: Int = 1, val list: List<ListBean> = emptyList()) {
        /**
         * type: 1 text, 2 image URL in content; is_read: 1 once read.
         */
        data class ListBean(
            val created_time: String = "",
            val toId: Int = 0,
            val is_read: Int = 0,
            val type: Int = 1,
            val fromId: Int = 0,
            val content: String? = null
        )
    }
}
