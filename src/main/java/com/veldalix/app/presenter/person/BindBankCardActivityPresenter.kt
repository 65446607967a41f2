/*
 * Sends the bank-card binding screen's requests through PersonModel: a verification code to a
 * phone, a payment password, and the card details with that code. Each method builds a string map
 * and hands it to the model with the view's lifecycleSubject. On success it calls one matching
 * view method; no onError is overridden, so a failure calls no view method here.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.BindBankCardActivity
import com.belnofen.housekeep.net.NetObserver

class BindBankCardActivityPresenter : BasePresenter<BindBankCardActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * Always sends type "0" with the phone. view!! throws if no view is attached when this is
     * called, while view?. in onNext skips the callback if the view has gone by then.
     */
    fun sendCode(phone: String) {
        model.sendCode(mapOf("phone" to phone, "type" to "0"), view!!.lifecycleSubject, object :
            NetObserver<BaseEntity>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.sendCodeSucceed()
            }
        })
    }

    fun setPayPassword(payPassword: String) {
        model.setPayPassword(mapOf("payPassword" to payPassword), view!!.lifecycleSubject, object :
            NetObserver<BaseEntity>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.passwordSucceed()
            }
        })
    }

    /**
     * The code parameter is the verification code and is sent under "code"; inside onNext the name
     * code refers to the response code instead.
     */
    fun addBankCard(cardName: String, cardCode: String, cardBank: String, cardType: String, phone: String, code: String) {
        model.addBankCard(
            mapOf(
                "cardName" to cardName,
                "cardCode" to cardCode,
                "cardBank" to cardBank,
                "cardType" to cardType,
                "phone" to phone,
                "code" to code
            ), view!!.lifecycleSubject, object : NetObserver<BaseEntity>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.addCardSucceed()
                }
            }
        )
    }
}
