package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of myGift: the gifts received and their worth in coin.
 */
data class MyGiftBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val giftList: List<GiftListBean>? = null, val coin: String? = null) {
        data class GiftListBean(val icon: String? = null, val name: String? = null, val giftCount: Int = 0)
    }
}
