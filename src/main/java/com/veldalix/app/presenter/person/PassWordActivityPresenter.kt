/*
 * Handles the login-password screen. sendCode requests a verification code for a phone number, and
 * addPassword or changePassword submit a password. Each call reports only success back to
 * PasswordActivity. All three set isLoadDialog and throw NullPointerException if the view is
 * detached.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.PasswordActivity
import com.belnofen.housekeep.net.NetObserver

class PassWordActivityPresenter : BasePresenter<PasswordActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * 发送验证码
     */
    fun sendCode(phone: String) {
        // The type value is fixed at "4" for every code sent from here. This call takes the view's
        // lifecycleSubject, not the lifeSubject that the other calls use.
        getModel().sendCode(mapOf("phone" to phone, "type" to "4"), view?.lifecycleSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.sendCodeSucceed()
            }
        })
    }

    /**
     * 添加密码
     */
    fun addPassword(password: String) {
        getModel().addPassword(mapOf("password" to password), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.addPasswordSucceed()
            }

        })
    }

    /**
     * 修改密码
     */
    fun changePassword(password: String) {
        // Sends the same "password" key as addPassword but calls the model's changePassword.
        // Success is reported through the same addPasswordSucceed callback.
        getModel().changePassword(mapOf("password" to password), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.addPasswordSucceed()
            }

        })
    }
}
