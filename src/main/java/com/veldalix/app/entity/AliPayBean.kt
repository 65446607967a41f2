package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of buy with payWay 2: data is the order string for the Alipay SDK.
 */
data class AliPayBean(val data: String = "") : BaseEntity()
