/*
 * Fetches the user's gift data through PersonModel and passes it to MyGiftActivity. myGift sends
 * an empty parameter map and ties the call to the view's lifeSubject. It then calls myGiftSucceed
 * on success or myGiftError on failure.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.MyGiftBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.MyGiftActivity
import com.belnofen.housekeep.net.NetObserver

class MyGiftActivityPresenter : BasePresenter<MyGiftActivity, PersonModel>() {


    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * Call this only while the view is attached. A null view or lifeSubject throws
     * NullPointerException before any request is made.
     */
    fun myGift() {
        getModel().myGift(emptyMap(), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<MyGiftBean>(){
            override fun onNext(code: Int, message: String?, bean: MyGiftBean) {
                view?.myGiftSucceed(bean)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.myGiftError()
            }

        })
    }
}
