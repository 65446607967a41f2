package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * A coin package: number coins for money yuan.
 */
data class GoldListBean(val money: String = "", val number: String = "") : BaseEntity()
