/*
 * Holds one page of labels, with data and list nullable.
 */
package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity
import java.io.Serializable

/**
 * Reply of hotLabel: one page of labels.
 */
data class SelectLabelBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * Serializable, so a chosen label can go into an Intent or Bundle extra.
         */
        data class ListBean(val name: String? = null, val id: Int = 0) : Serializable
    }
}
