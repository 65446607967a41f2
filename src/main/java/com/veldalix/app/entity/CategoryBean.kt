package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of category: the home tabs; the one named "地区" is the city tab.
 */
data class CategoryBean(val data: List<DataBean>? = null) : BaseEntity() {
    data class DataBean(val id: Int = 0, val name: String = "")
}
