package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity
import java.io.Serializable

/**
 * Reply of publish/category: the categories a work can be published in.
 */
data class ClassifyBean(val data: List<DataBean> = emptyList()) : BaseEntity() {
    data class DataBean(val id: Int = 0, val name: String? = null) : Serializable
}
