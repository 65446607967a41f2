package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of buy with payWay 1: the fields of a WeChat PayReq.
 */
data class WxPayResp(val data: DataBean = DataBean()) : BaseEntity() {
    data class DataBean(
        val appId: String = "",
        val partnerId: String = "",
        val prepayId: String = "",
        val nonceStr: String = "",
        val timeStamp: String = "",
        val paySign: String = ""
    )
}
