package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of cardList: the user's bank cards.
 */
data class CardListBean(val data: List<DataBean> = emptyList()) : BaseEntity() {
    /**
     * select is set only on the client.
     */
    data class DataBean(val id: Int = 0, val cardBank: String? = null, val cardCode: String? = null) {
        var select: Boolean = false
        val isSelect: Boolean get() = select
    }
}
