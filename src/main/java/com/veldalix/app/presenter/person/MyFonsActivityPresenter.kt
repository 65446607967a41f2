/*
 * Backs the fans list screen. fonsList fetches one page for uId and reports either the bean with
 * true or null with false to the view's fonsList. follow posts a follow request and passes the
 * FollowBean and the uId to followSucceed, and only on success.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.MyFonsActivity
import com.belnofen.housekeep.net.NetObserver

class MyFonsActivityPresenter : BasePresenter<MyFonsActivity, PersonModel>(){
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * Both numbers are sent as decimal strings, so pageNumber 3 and uId 12 become "3" and "12".
     * refreshType stays local and is only passed back to the view.
     */
    fun fonsList(pageNumber:Int,refreshType:Int,uId:Int){
        model.fonsList(mapOf("pageNumber" to pageNumber.toString(),"uId" to uId.toString())
            , view!!.lifeSubject, object : NetObserver<MyFonsBean>(false){
            override fun onNext(code: Int, message: String?, bean: MyFonsBean) {
                view?.fonsList(bean,refreshType,true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.fonsList(null,refreshType,false)
            }
        })
    }

    fun follow(uId: Int) {
        model.follow(mapOf("uId" to uId.toString()), view!!.lifeSubject, object :
            NetObserver<FollowBean>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                view?.followSucceed(bean,uId)
            }
        })
    }
}
