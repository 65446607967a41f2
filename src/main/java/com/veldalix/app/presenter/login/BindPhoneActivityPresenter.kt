/*
 * Requests an SMS code and binds a phone number to an account, both through LoginModel with a
 * loading-dialog NetObserver tied to the view's lifecycleSubject. Success is reported back through
 * sendCodeSucceed and bindPhoneSucceed on BindPhoneActivity.
 */
package com.veldalix.app.presenter.login

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.LoginModel
import com.veldalix.app.view.activity.login.BindPhoneActivity
import com.belnofen.housekeep.net.NetObserver

class BindPhoneActivityPresenter : BasePresenter<BindPhoneActivity, LoginModel>() {

    override fun initModel(): Class<LoginModel> {
        return LoginModel::class.java
    }

    /**
     * The type sent here is the fixed string "2", while LoginActivityPresenter sends "3" for its
     * own code request.
     */
    fun sendCode(phone: String) {
        model.sendCode(mapOf("phone" to phone, "type" to "2"), view!!.lifecycleSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.sendCodeSucceed()
                }
            })
    }

    /**
     * The token travels as its own argument to bindPhone, not inside the phone/code map, and the
     * UserBean from the response is handed to the view.
     */
    fun bindPhone(phone: String, code: String, token: String) {
        model.bindPhone(mapOf("phone" to phone, "code" to code), token,
            view!!.lifecycleSubject, object : NetObserver<UserBean>(isLoadDialog = true) {

                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.bindPhoneSucceed(bean)
                }
            })
    }

}
