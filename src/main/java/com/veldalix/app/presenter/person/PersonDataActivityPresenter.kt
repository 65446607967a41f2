/*
 * Backs the user profile screen: userInfo loads a user by id, follow sends a follow request, and
 * shareCount records a share. Each id is sent as a string under its key, so uId 7 becomes "uId" to
 * "7". A detached view throws NullPointerException before any request.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.mess.UserDataActivity
import com.belnofen.housekeep.net.NetObserver

class PersonDataActivityPresenter : BasePresenter<UserDataActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    fun userInfo(uId: Int) {
        // As on the team screen, a boolean tells the view whether bean is real: (bean, true) on
        // success, (null, false) on error. NetObserver's own error handling is not called here.
        getModel().userInfo(mapOf("uId" to uId.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<UserBean>(){
            override fun onNext(code: Int, message: String?, bean: UserBean) {
                view?.userInfo(bean, true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.userInfo(null, false)
            }

        })
    }

    fun follow(uId: Int) {
        getModel().follow(mapOf("uId" to uId.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<FollowBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                // The uId is passed back with the FollowBean so the view can match the result to
                // the user it asked about.
                view?.followSucceed(bean, uId)
            }
        })
    }

    fun shareCount(pId: Int) {
        // The response is not used; the success callback has an empty body.
        getModel().shareCount(mapOf("pId" to pId.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

            }

        })
    }
}
