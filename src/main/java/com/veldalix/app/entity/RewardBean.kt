/*
 * Holds one page of rewarded users, in a shape shared by two calls; each row carries reward_coin,
 * reward_balance and reward as nullable strings.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of inviteReward and publishReward: one page of rewarded users.
 */
data class RewardBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * The reward amounts are strings, so sums or comparisons need parsing first; level is an
         * Int.
         */
        data class ListBean(
            val id: Int = 0,
            val avatar: String? = null,
            val nick_name: String? = null,
            val level: Int = 0,
            val created_time: String? = null,
            val auth_state: Int = 0,
            val reward_coin: String? = null,
            val reward_balance: String? = null,
            val reward: String? = null
        )
    }
}
