/*
 * Binds one withdrawal record to each list row, filling three text views with the record's date,
 * its amount passed through formatStr, and a status label chosen from its numeric state.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.WithdrawalRecordBean

class WithdrawalRecordAdapter : BaseAdapter<WithdrawalRecordBean.DataBean.ListBean>(R.layout.adapter_withdrawal_record, null) {

    override fun convert(helper: BaseViewHolder, bean: WithdrawalRecordBean.DataBean.ListBean) {
        val tvTime: TextView by lazy { helper.getView<TextView>(R.id.tv_time) }
        val tvMoney: TextView by lazy { helper.getView<TextView>(R.id.tv_money) }
        val tvState: TextView by lazy { helper.getView<TextView>(R.id.tv_state) }

        // Only the date part of "date time"
        tvTime.text = bean.created_time.split(" ")[0]
        tvMoney.text = formatStr(bean.money)
        // States 1 to 4 each map to a fixed label, and any other value leaves the status text
        // empty.
        tvState.text = when(bean.state) {
            1 -> "申请中"
            2 -> "审核通过"
            3 -> "到账成功"
            4 -> "审核不通过"
            else -> ""
        }
    }
}
