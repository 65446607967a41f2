package com.veldalix.app.entity

import com.sylario.frame.entity.BaseEntity

/**
 * Reply of withdrawList: one page of withdrawals.
 */
data class WithdrawalRecordBean(val data: DataBean? = null) : BaseEntity() {
    data class DataBean(val pageNumber: Int = 1, val list: List<ListBean>? = null) {
        /**
         * state: 1 applied, 2 passed, 3 paid, 4 rejected.
         */
        data class ListBean(val id: Int = 0, val created_time: String = "", val money: String? = null, val state: Int = 1)
    }
}
