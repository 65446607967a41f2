/*
 * Money values arrive as nullable strings, not numbers, so they must be parsed before any
 * arithmetic; card defaults to an empty list.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of myTeam: balances, team size and bank cards.
 */
data class MyTeamBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(
        val balance: String? = null,
        val memberCount: Int = 0,
        val reward: String? = null,
        val reward_balance: String? = null,
        val card: List<CardBean> = emptyList()
    ) {
        /**
         * One bank card; unlike the rows of CardListBean, it also carries cardType.
         */
        data class CardBean(val id: Int = 0, val cardBank: String? = null, val cardType: String? = null, val cardCode: String? = null)
    }
}
