/*
 * Binds each bank card entry of a team record to a list row, showing the bank name, the card type
 * and a masked card number built from the stored card code.
 */
package com.veldalix.app.view.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.MyTeamBean

class BankCardAdapter : BaseAdapter<MyTeamBean.DataBean.CardBean>(R.layout.adapter_bank_card) {

    override fun convert(helper: BaseViewHolder, bean: MyTeamBean.DataBean.CardBean) {
        val tvCardName by lazy { helper.getView<TextView>(R.id.tvCardName) }
        val tvCardType by lazy { helper.getView<TextView>(R.id.tvCardType) }
        val tvCardNumber by lazy { helper.getView<TextView>(R.id.tvCardNumber) }
        tvCardName.text = bean.cardBank
        tvCardType.text = bean.cardType
        // Three masked groups always precede cardCode, so a cardCode of "1234" renders as "* * * *
        // * * * *    * * * *    1234   ".
        tvCardNumber.text = "* * * *    * * * *    * * * *    " + bean.cardCode + "   "
    }
}
