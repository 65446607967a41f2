/*
 * Loads one page of reminders through MessModel and returns the result to RemindFragment, passing
 * refreshType through unchanged so the view can tell a refresh from a further page.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.RemindListBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.fragment.message.RemindFragment
import com.belnofen.housekeep.net.NetObserver

class RemindFragmentPresenter : BasePresenter<RemindFragment, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    fun remindList(pageNumber: Int, refreshType: Int) {
        // The page number is sent as a string, and view!! throws if no view is attached when the
        // call is made.
        model.remindList(
            mapOf("pageNumber" to pageNumber.toString()), view!!.lifeSubject,
            object : NetObserver<RemindListBean>() {
                override fun onNext(code: Int, message: String?, bean: RemindListBean) {
                    view?.remindList(bean, refreshType, true)
                }
                override fun onError(errType: Int, errMessage: String?) {
                    view?.remindList(null, refreshType, false)
                }
            }
        )
    }

}
