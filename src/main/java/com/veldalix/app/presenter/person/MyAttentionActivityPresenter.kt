/*
 * Backs the attention list screen. attentionList fetches one page of users for uId, optionally
 * filtered by name, and reports to fonsList with a success flag. follow sends a follow request and
 * passes the returned FollowBean together with the uId to followSucceed.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.belnofen.housekeep.net.NetObserver

class MyAttentionActivityPresenter : BasePresenter<MyAttentionActivity, PersonModel>(){
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    fun attentionList(searchName: String?, pageNumber:Int,refreshType:Int,uId:Int){
        // Page 2 for uId 7 starts as pageNumber "2" and uId "7". A null, empty or blank searchName
        // adds no username key, so whitespace alone never filters the list.
        val map = mutableMapOf<String,String>("pageNumber" to pageNumber.toString(),"uId" to uId.toString())
        if (!searchName.isNullOrBlank()) map["username"] = searchName!!
        model.attentionList(map
             , view!!.lifeSubject, object : NetObserver<MyFonsBean>(false){
                override fun onNext(code: Int, message: String?, bean: MyFonsBean) {
                    view?.fonsList(bean,refreshType,true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.fonsList(null,refreshType,false)
                }
            })
    }

    /**
     * The observer keeps uId, so followSucceed receives the same id that was sent.
     */
    fun follow(uId: Int) {
        model.follow(mapOf("uId" to uId.toString()), view!!.lifeSubject, object :
            NetObserver<FollowBean>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                view?.followSucceed(bean,uId)
            }
        })
    }
}
