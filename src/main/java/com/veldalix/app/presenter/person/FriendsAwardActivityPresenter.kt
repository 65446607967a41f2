/*
 * Loads one page of friend rewards through PersonModel. Every outcome goes to the view's
 * friendsAwardList: the bean and true on success, or null and false on error.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.RewardBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.FriendsAwardActivity
import com.belnofen.housekeep.net.NetObserver

class FriendsAwardActivityPresenter : BasePresenter<FriendsAwardActivity, PersonModel>(){
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * refreshType is never sent; it is passed back unchanged. NetObserver gets false as its first
     * argument here, where other calls pass isToast = true.
     */
    fun friendsAward(pageNumber:Int,refreshType:Int){
        model.friendsAward(mapOf("pageNumber" to pageNumber.toString()), view!!.lifeSubject, object : NetObserver<RewardBean>(false){
            override fun onNext(code: Int, message: String?, bean: RewardBean) {
                view?.friendsAwardList(bean,refreshType,true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.friendsAwardList(null,refreshType,false)
            }
        })
    }
}
