package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of service: contacts of customer service.
 */
data class ServiceBean(val data: List<DataBean> = emptyList()) : BaseEntity() {
    /**
     * type: 1 WeChat id, 2 phone number.
     */
    data class DataBean(val type: Int = 0, val contract: String? = null)
}
