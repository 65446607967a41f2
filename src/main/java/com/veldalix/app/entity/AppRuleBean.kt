package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of getAppRule: the rule text.
 */
data class AppRuleBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val rule: String? = null)
}
