/*
 * Asks MessModel for the unread-message data and hands it to MessageFragment. The request is bound
 * to the fragment's lifeSubject, so a view must be attached when messUnRead is called.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.MessUnReadBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.fragment.message.MessageFragment
import com.belnofen.housekeep.net.NetObserver

class MessageFragmentPresenter : BasePresenter<MessageFragment, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    /**
     * Fetched without the indicator (isLoadDialog = false). Only success reaches the view, and errors
     * fall to NetObserver's defaults.
     */
    fun messUnRead() {
        model.messUnRead(
            mapOf(),
            view!!.lifeSubject,
            object : NetObserver<MessUnReadBean>(isLoadDialog = false) {
                override fun onNext(code: Int, message: String?, bean: MessUnReadBean) {
                    // Uses view?., so a reply that arrives after the view is gone is dropped.
                    view?.messUnRead(bean)
                }
            })
    }

}
