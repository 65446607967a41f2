/*
 * Loads the category list for the category-picking screen while a loading dialog is shown, and
 * hands the outcome to the view's classifyList.
 */
package com.veldalix.app.presenter.issue

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.model.IssueModel
import com.veldalix.app.view.activity.issue.SelectClassifyActivity
import com.belnofen.housekeep.net.NetObserver

class SelectClassifyActivityPresenter : BasePresenter<SelectClassifyActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }

    fun classifyList() {
        // Both outcomes go to the same view method: success passes the bean with true, and failure
        // passes null with false. The view must therefore accept a null bean whenever the flag is
        // false.
        getModel().classifyList(mapOf(), getView()!!.lifecycleSubject, object : NetObserver<ClassifyBean>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: ClassifyBean) {
                getView()?.classifyList(bean, true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                getView()?.classifyList(null, false)
            }
        })
    }
}
