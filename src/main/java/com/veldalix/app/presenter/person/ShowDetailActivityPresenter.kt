/*
 * Loads one withdrawal record by its id and hands it to ShowDetailsActivity. Errors go only to the
 * screen's own error hook.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.WithdrawDepositBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.ShowDetailsActivity
import com.belnofen.housekeep.net.NetObserver

class ShowDetailActivityPresenter : BasePresenter<ShowDetailsActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    fun withdrawDeposit(id: Int) {
        getModel().withdrawDeposit(mapOf("id" to id.toString()),
                getView()!!.lifeSubject,object : NetObserver<WithdrawDepositBean>(){
            override fun onNext(code: Int, message: String?, bean: WithdrawDepositBean) {
                getView()?.withdrawDepositSucceed(bean)
            }

            // Because super is not called, the base observer's error handling is skipped, and only
            // withdrawDepositError runs.
            override fun onError(errType: Int, errMessage: String?) {
                getView()?.withdrawDepositError()
            }
        })
    }
}
