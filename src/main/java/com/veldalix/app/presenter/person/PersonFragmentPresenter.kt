/*
 * Serves the personal-center fragment: userInfo loads and stores the current user, shareCount
 * reports a share, and appRule fetches rule data to show. Every request uses the fragment's
 * lifeSubject and throws NullPointerException if the view or that subject is null.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.AppRuleBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.fragment.person.PersonFragment
import com.belnofen.housekeep.net.NetObserver

class PersonFragmentPresenter : BasePresenter<PersonFragment, PersonModel>() {

    override fun initModel(): Class<PersonModel> = PersonModel::class.java

    fun userInfo(uId: Int) {
        // An id of -1 skips the request entirely, so no view callback fires. Any other value is
        // sent as a string, so 42 becomes "42".
        if (uId==-1){
            return
        }
        getModel().userInfo(mapOf("uId" to uId.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<UserBean>(){
            override fun onNext(code: Int, message: String?, bean: UserBean) {
                // The bean is shown first and then handed to saveUserInfo. Errors go to
                // NetObserver's default handling, so nothing is saved on failure.
                view?.userInfo(bean)
                view?.saveUserInfo(bean)
            }
        })
    }

    /**
     * 分享增加数量
     */
    fun shareCount(pId: Int) {
        // The response body is not read.
        getModel().shareCount(mapOf("pId" to pId.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

            }

        })
    }

    fun appRule() {
        // This is the only call in the fragment that sets isLoadDialog.
        getModel().appRule(emptyMap(), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<AppRuleBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: AppRuleBean) {
                view?.appRule(bean)
            }

        })
    }

}
