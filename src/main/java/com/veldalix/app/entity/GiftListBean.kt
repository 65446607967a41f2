package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of giftList: the gifts on sale and the user's coin balance.
 */
data class GiftListBean(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(val gift: List<GiftBean> = emptyList(), val coin: Double = 0.0) {
        data class GiftBean(val id: Int = 0, val name: String? = null, val icon: String? = null, val price_android: Double = 0.0)
    }
}
