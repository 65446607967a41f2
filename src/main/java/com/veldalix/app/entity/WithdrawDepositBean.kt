package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of withdrawDetail: one withdrawal.
 */
data class WithdrawDepositBean(val data: DataBean? = null) : BaseEntity() {
    /**
     * state: 1 applied, 2 passed, 3 paid, 4 rejected.
     */
    data class DataBean(
        val cardBank: String? = null,
        val cardCode: String? = null,
        val cardName: String? = null,
        val created_time: String? = null,
        val auditing_time: String? = null,
        val succeed_time: String? = null,
        val outTradeNo: String? = null,
        val state: Int = 1
    )
}
