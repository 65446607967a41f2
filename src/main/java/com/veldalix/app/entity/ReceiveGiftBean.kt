/*
 * Holds one page of received gifts; data and list are nullable, so an empty reply needs checks,
 * and pageNumber defaults to 1.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of message/giftList: one page of gifts received.
 */
data class ReceiveGiftBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        data class ListBean(
            val uId: Int = 0,
            val pId: Int = 0,
            val type: Int = 0,
            val avatar: String? = null,
            val cover: String? = null,
            val nick_name: String? = null,
            val created_time: String? = null,
            val auth_state: Int = 0,
            val giftNumber: Int = 0,
            val giftName: String? = null,
            val number: Int = 0
        ) {
            /**
             * Adds a Java accessor with the exact name getpId beside the generated getPId, so
             * callers using either name compile; both return the same pId.
             */
            fun getpId(): Int = pId
        }
    }
}
