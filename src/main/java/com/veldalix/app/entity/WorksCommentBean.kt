/*
 * Holds one page of top-level comments on a work, and each ListBean row embeds its ReplyBean
 * replies. isLastPage defaults to true and list to empty, so a default instance reads as a
 * finished, empty page. Counters and flags on both row types are var, so a screen can update a row
 * in place after a like or a reply without reloading.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of commentList: one page of comments on a work, each with its replies.
 */
data class WorksCommentBean(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val isLastPage: Boolean = true, val list: List<ListBean> = emptyList()) {
        /**
         * images is a comma list; isMore is set only on the client.
         */
        data class ListBean(
            val id: Int = 0,
            @JvmField val uId: Int = 0,
            var created_time: String? = null,
            var images: String = "",
            var is_follow: Int = 0,
            var auth_state: Int = 0,
            var likeCount: Int = 0,
            var avatar: String = "",
            var content: String? = null,
            var nick_name: String? = null,
            var commentCount: Int = 0,
            var is_like: Int = 0,
            var reply: List<ReplyBean> = emptyList(),
            var isMore: Boolean = false
        ) {
            fun getUId(): Int = uId

            /**
             * A reply carries two users: uId, avatar and nick_name beside replyUid, replyAvatar
             * and replyName; likeCount and is_like are var so a like toggle can update it in
             * place.
             */
            data class ReplyBean(
                val id: Int = 0,
                val cId: Int = 0,
                val uId: Int = 0,
                val replyUid: Int = 0,
                val avatar: String? = null,
                val replyAvatar: String? = null,
                val nick_name: String? = null,
                val replyName: String? = null,
                val created_time: String? = null,
                val content: String? = null,
                var likeCount: Int = 0,
                var is_like: Int = 0
            )
        }
    }
}
