package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of forbid (a toggle): is_forbidden is 1 when now blocked.
 */
data class ForbidBean(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(val is_forbidden: Int = 0)
}
