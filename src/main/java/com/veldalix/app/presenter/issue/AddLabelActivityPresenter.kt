/*
 * Sends a new label name to the issue model as a one-entry map under "name", with a loading
 * dialog, and passes the returned AddLabelBean to the activity's addLabelSucceed.
 */
package com.veldalix.app.presenter.issue

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.AddLabelBean
import com.veldalix.app.model.IssueModel
import com.veldalix.app.view.activity.issue.AddLabelActivity
import com.belnofen.housekeep.net.NetObserver

class AddLabelActivityPresenter : BasePresenter<AddLabelActivity, IssueModel>() {
    override fun initModel(): Class<IssueModel> {
        return IssueModel::class.java
    }

    fun addLabel(name : String){
        // The view must be attached when this is called, since view!! is read to get its
        // lifeSubject, while the success callback uses view? to skip delivery after the screen
        // closes.
        model.addLabel(mapOf("name" to name), view!!.lifeSubject,object : NetObserver<AddLabelBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: AddLabelBean) {
                    view?.addLabelSucceed(bean)
            }
        } )
    }
}
