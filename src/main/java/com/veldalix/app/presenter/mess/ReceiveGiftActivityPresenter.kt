/*
 * Loads one page of received gifts through MessModel and hands the result to ReceiveGiftActivity,
 * passing refreshType through unchanged so the view can tell a refresh from a further page.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.ReceiveGiftBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.ReceiveGiftActivity
import com.belnofen.housekeep.net.NetObserver

class ReceiveGiftActivityPresenter : BasePresenter<ReceiveGiftActivity, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    fun receiveGift(pageNumber: Int, refreshType: Int) {
        model.receiveGift(
            mapOf("pageNumber" to pageNumber.toString()), view!!.lifeSubject,
            object : NetObserver<ReceiveGiftBean>() {
                override fun onNext(code: Int, message: String?, bean: ReceiveGiftBean) {
                    view?.receiveGift(bean, refreshType, true)
                }
                override fun onError(errType: Int, errMessage: String?) {
                    // On any error the view gets a null bean and false, so receiveGift in the view
                    // must cope with a missing bean.
                    view?.receiveGift(null, refreshType, false)
                }
            }
        )
    }

}
