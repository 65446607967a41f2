package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity
import java.io.Serializable

/**
 * Reply of addLabel: the label just created.
 */
data class AddLabelBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val name: String? = null, val id: Int = 0) : Serializable
}
