/*
 * Handles actions on ask search results: gift list, like, collect, send gift and share count. Each
 * action is one PersonModel request bound to the fragment's lifeSubject. pId goes into the request
 * for like, collect, sendGift and shareCount, and giftList, like and collect hand it back to the
 * view so the reply can be matched to its item. Every observer except shareCount's is created with
 * isToast = true, and none overrides onError.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.fragment.home.SearchAskFragment
import com.belnofen.housekeep.net.NetObserver

class SearchAskFragmentPresenter : BasePresenter<SearchAskFragment, PersonModel>() {

    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * pId is not sent, since the request map is empty; it only rides along to the view's giftList.
     */
    fun giftList(pId: Int) {
        model.giftList(
            mapOf(),
            view!!.lifeSubject,
            object : NetObserver<GiftListBean>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: GiftListBean) {
                    view?.giftList(bean, pId)
                }
            })
    }

    fun like(pId: Int) {
        // weight is fixed at "1", as it is in collect.
        model.like(
            mapOf("pId" to pId.toString(), "weight" to "1"),
            view!!.lifeSubject,
            object : NetObserver<LikeBean>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    view?.likeSucceed(pId, bean)
                }
            })
    }

    fun collect(pId: Int) {
        model.collect(
            mapOf("pId" to pId.toString(), "weight" to "1"),
            view!!.lifeSubject,
            object : NetObserver<LikeBean>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    view?.collectSucceed(pId, bean)
                }
            })
    }

    fun sendGift(pId: Int, gId: Int, number: Int) {
        model.sendGift(
            mapOf("device" to "1", "pId" to pId.toString(), "gId" to gId.toString(), "number" to number.toString()),
            view!!.lifeSubject,
            object : NetObserver<BaseEntity>(isToast = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    // The view is told only that the gift went through, without pId or the reply.
                    view?.sendGiftSucceed()
                }
            })
    }


    fun shareCount(pId: Int) {
        model.shareCount(
            mapOf("pId" to pId.toString()),
            view!!.lifeSubject,
            object : NetObserver<BaseEntity>() {
                // Empty onNext: the reply is unused and the view is not notified.
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                }
            })
    }

}
