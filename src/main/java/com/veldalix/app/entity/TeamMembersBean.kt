/*
 * Holds one page of team members; data and list are nullable, so callers must handle a reply with
 * no page or no rows.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of groupMember: one page of team members.
 */
data class TeamMembersBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * Rows are keyed by uId rather than id; is_follow is var so a follow toggle can update the
         * row in place, and level is an Int.
         */
        data class ListBean(
            val uId: Int = 0,
            var is_follow: Int = 0,
            val avatar: String? = null,
            val auth_state: Int = 0,
            val nick_name: String? = null,
            val publish: Int = 0,
            val fans: Int = 0,
            val level: Int = 0
        )
    }
}
