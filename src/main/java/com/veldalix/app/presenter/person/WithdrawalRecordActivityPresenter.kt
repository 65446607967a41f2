/*
 * Loads withdrawal records one page at a time for WithdrawalRecordActivity through PersonModel.
 * Both success and failure call the view's withdrawalRecord with the same refreshType and a
 * success flag.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.WithdrawalRecordBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.WithdrawalRecordActivity
import com.belnofen.housekeep.net.NetObserver

class WithdrawalRecordActivityPresenter: BasePresenter<WithdrawalRecordActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * 提现记录
     * */
    fun withdrawalRecord(type: Int, pageNumber: Int, refreshType: Int){
        // type and pageNumber are sent as strings. refreshType stays local and comes back with the
        // bean, so the view knows which refresh or load produced the page.
        model.withdrawalRecord(mapOf("type" to "$type", "pageNumber" to "$pageNumber"), view!!.lifeSubject, object : NetObserver<WithdrawalRecordBean>(isToast = false){
            override fun onNext(code: Int, message: String?, bean: WithdrawalRecordBean) {
                view?.withdrawalRecord(bean, refreshType, true)
            }

            // The error toast is off. The view gets null and false so it can stop refreshing
            // or loading for refreshType.
            override fun onError(errType: Int, errMessage: String?) {
                view?.withdrawalRecord(null, refreshType, false)
            }
        })
    }
}
