/*
 * Sends a phone-and-password login through LoginModel and passes the returned UserBean to the
 * activity's loginSucceed. The request is bound to the view's lifecycleSubject and shows a loading
 * dialog; only onNext is overridden.
 */
package com.veldalix.app.presenter.login

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.LoginModel
import com.veldalix.app.view.activity.login.AccountLoginActivity
import com.belnofen.housekeep.net.NetObserver

class AccountLoginActivityPresenter : BasePresenter<AccountLoginActivity, LoginModel>() {

    override fun initModel(): Class<LoginModel> {
        return LoginModel::class.java
    }

    /**
     * Must be called while a view is attached, since view!! throws otherwise.
     */
    fun accountLogin(phone: String, password: String) {
        model.accountLogin(
            mapOf("phone" to phone, "password" to password),
            view!!.lifecycleSubject, object : NetObserver<UserBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: UserBean) {
                    view?.loginSucceed(bean)
                }

            })
    }

}
