/*
 * Lists customer service entries fetched by the presenter and offers a call dialog for phone
 * entries. The load layout's listener calls presenter.service(), and the presenter answers through
 * serviceSucceed or serviceError. Tapping an entry of type 2 opens a single dialog, built once and
 * reused, that shows the entry's contract text and dials it on OK.
 */
package com.veldalix.app.view.activity.person

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.widget.TextView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.util.PhoneUtils
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.hedan.basedialoglibrary.BaseDialog
import com.veldalix.app.R
import com.veldalix.app.entity.ServiceBean
import com.veldalix.app.presenter.person.ServiceActivityPresenter
import com.veldalix.app.view.adapter.ServiceAdapter
import kotlinx.android.synthetic.main.activity_service.*

class ServiceActivity : BaseMvpActivity<ServiceActivityPresenter>() {

    override fun initPresenter(): Class<ServiceActivityPresenter> = ServiceActivityPresenter::class.java

    override fun titleName() = resources.getString(R.string.customerService)

    private val serviceAdapter: ServiceAdapter by lazy { ServiceAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = serviceAdapter
        // onLoad asks the presenter for the list; the answer comes back through serviceSucceed or
        // serviceError.
        loadLayout.setOnLoadListener(object : OnLoadListener {
            override fun onLoad() {
                presenter.service()
            }
        }).layoutState = 1

    }

    override fun initEvent() {
        serviceAdapter.setOnItemClickListener { _, _, i ->
            val item: ServiceBean.DataBean = serviceAdapter.data[i]
            // Only type 2 entries react to taps; their contract field, trimmed, is used as the
            // phone number.
            if (item.type == 2) {
                showDialog(formatStr(item.contract)!!.trim())
            }
        }
    }

    override fun initData() {}

    override fun initLayoutRes(): Int = R.layout.activity_service

    fun serviceSucceed(bean: ServiceBean) {
        loadLayout.showSucceed()
        // replaceData swaps the whole list for bean.data.
        serviceAdapter.replaceData(bean.data)
    }

    fun serviceError() {
        loadLayout.showFailed()
    }

    // Built on the first showDialog call and kept for every later tap.
    private var dialog: BaseDialog? = null
    // The number of the entry tapped last; the reused dialog shows and calls it.
    private var dialogPhone = ""
    private fun showDialog(phone: String) {
        // Kept in a field because the OK listener is created only once and must dial the latest
        // number, not the one captured when the dialog was built.
        dialogPhone = phone
        if (dialog == null)
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .addViewOnClickListener(R.id.tvOk) {
                        PhoneUtils.callPhone(this, dialogPhone)
                        dialog?.dismiss()
                    }
                    .addViewOnClickListener(R.id.tvCancel) { dialog?.dismiss() }
                    .builder()
                    .apply {
                        this.getView<TextView>(R.id.dialogTitle).let {
                            it.text = phone
                            it.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.phone), null, null, null)
                        }
                    }

        // The title is set on every call, because the apply block above runs only when the dialog
        // is first built.
        dialog?.getView<TextView>(R.id.dialogTitle)?.text = phone
        dialog?.show()
    }

}
