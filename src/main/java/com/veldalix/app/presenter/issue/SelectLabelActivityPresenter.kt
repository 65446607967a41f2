/*
 * Fetches one page of hot labels for the label-picking screen and passes the outcome to the view's
 * hotLabelList.
 */
package com.veldalix.app.presenter.issue

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.model.IssueModel
import com.veldalix.app.view.activity.issue.SelectLabelActivity
import com.belnofen.housekeep.net.NetObserver

class SelectLabelActivityPresenter : BasePresenter<SelectLabelActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }

    /**
     * pageNumber is sent in string form, so 2 becomes "2". refreshType is never sent to the
     * server; it is handed back unchanged with either outcome. A failure passes null with false,
     * so the view must cope with a missing bean.
     */
    fun hotLabel(pageNumber: Int, refreshType: Int) {
        getModel().hotLabel(mapOf("pageNumber" to "$pageNumber"), getView()!!.lifeSubject, object : NetObserver<SelectLabelBean>() {
            override fun onNext(code: Int, message: String?, bean: SelectLabelBean) {
                getView()?.hotLabelList(bean, true, refreshType)
            }

            override fun onError(errType: Int, errMessage: String?) {
                getView()?.hotLabelList(null, false, refreshType)
            }

        })
    }
}
