/*
 * Resets the payment password in two steps. First sendCode requests a verification code for the
 * phone. Then findPayPassword submits phone, code and new password together, so the code the user
 * received must be passed in. Only success reaches PayPasswordActivity.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.PayPasswordActivity
import com.belnofen.housekeep.net.NetObserver

class PayPassWordActivityPresenter : BasePresenter<PayPasswordActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * 发送验证码
     */
    fun sendCode(phone: String) {
        // Uses the same fixed type "4" and lifecycleSubject as the login-password screen's code
        // request.
        getModel().sendCode(mapOf("phone" to phone, "type" to "4"), view?.lifecycleSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.sendCodeSucceed()
            }
        })
    }

    fun findPayPassword(phone: String, code: String, password: String) {
        // The new password goes under the "payPassword" key. Inside onNext, the parameter named
        // code is the response code, and it shadows the verification code argument.
        getModel().findPayPassword(mapOf("phone" to phone, "code" to code, "payPassword" to password), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.addPasswordSucceed()
            }

        })
    }
}
