/*
 * Fetches one page of money rewards through PersonModel and reports to moneyRewardList in both
 * cases. Success passes the RewardBean with true, and an error passes null with false.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.RewardBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.MoneyRewardActivity
import com.belnofen.housekeep.net.NetObserver

class MoneyRewardActivityPresenter : BasePresenter<MoneyRewardActivity, PersonModel>(){
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * Only pageNumber is sent, as a string, so 4 becomes "4". refreshType is held by the observer
     * and returned as given.
     */
    fun moneyReward(pageNumber:Int,refreshType:Int){
        model.moneyReward(mapOf("pageNumber" to pageNumber.toString()), view!!.lifeSubject, object : NetObserver<RewardBean>(false){
            override fun onNext(code: Int, message: String?, bean: RewardBean) {
                view?.moneyRewardList(bean,refreshType,true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.moneyRewardList(null,refreshType,false)
            }
        })
    }
}
