/*
 * Fills adapter_service rows with customer-service contacts, where each entry's type chooses
 * between a WeChat and a phone presentation. The contract value is shown through formatStr.
 */
package com.veldalix.app.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.base.adapter.BaseAdapter
import com.veldalix.app.R
import com.veldalix.app.entity.ServiceBean

class ServiceAdapter() : BaseAdapter<ServiceBean.DataBean>(R.layout.adapter_service, null) {
    override fun convert(helper: BaseViewHolder, bean: ServiceBean.DataBean) {
        val ivPhone: ImageView by lazy { helper.getView<ImageView>(R.id.ivPhone) }
        val tvTypeName: TextView by lazy { helper.getView<TextView>(R.id.tvTypeName) }
        val tvContract: TextView by lazy { helper.getView<TextView>(R.id.tvContract) }
        // Type 1 hides the phone icon and gets the label 客服微信 (customer service WeChat); any other
        // type shows the icon with 客服电话 (customer service phone).
        ivPhone.visibility = if (bean.type == 1) View.GONE else View.VISIBLE
        tvContract.text = formatStr(bean.contract)
        tvTypeName.text = if (bean.type == 1) "客服微信" else "客服电话"
    }
}
