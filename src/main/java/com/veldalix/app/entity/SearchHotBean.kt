package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of searchKey: the hot search words.
 */
data class SearchHotBean(val data: List<DataBean> = emptyList()) : BaseEntity() {
    data class DataBean(val name: String = "")
}
