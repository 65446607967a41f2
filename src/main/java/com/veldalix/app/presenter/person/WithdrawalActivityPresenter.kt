/*
 * Connects WithdrawActivity to PersonModel for cash withdrawal and the bank card list it picks
 * from. Both methods build string parameter maps and report success back to the view. A failed
 * call does not reach the view.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.CardListBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.WithdrawActivity
import com.belnofen.housekeep.net.NetObserver

class WithdrawalActivityPresenter: BasePresenter<WithdrawActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * 用户提现
     * */
    fun withdrawal(type: Int, cId: Int, payPassword: String, money: String){
        // money and payPassword are sent as the strings given. On success the bean is not read;
        // the view is only told to go on.
        model.withdrawal(mapOf("type" to "$type", "cId" to "$cId", "payPassword" to payPassword, "money" to money), view!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.withdrawalRecord()
            }
        })
    }

    /**
     * 银行卡列表
     * */
    fun cardList(isShow: Boolean){
        // isShow decides whether the loading dialog appears and is also passed back, so the view
        // can tell a visible load from a silent one.
        model.cardList(emptyMap(), view!!.lifeSubject, object : NetObserver<CardListBean>(isLoadDialog = isShow){
            override fun onNext(code: Int, message: String?, bean: CardListBean) {
                view?.cardList(bean, isShow)
            }
        })
    }
}
