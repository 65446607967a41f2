/*
 * Presenter for a search-results content fragment that turns actions on a post id into PersonModel
 * requests and passes each decoded response to a matching fragment callback. Each method builds a
 * string-valued parameter map, passes the fragment's lifeSubject, and supplies a NetObserver whose
 * onNext calls the view. None of them override onError. getView()!! requires a fragment to be
 * attached when a method is called, while callbacks use getView()? and drop results once it is
 * gone.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.fragment.home.SearchContentFragment
import com.belnofen.housekeep.net.NetObserver

class SearchContentFragmentPresenter : BasePresenter<SearchContentFragment, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * The request map is empty, and pId is only captured so giftList(bean, pId) can tell the
     * fragment which post the list belongs to.
     */
    fun giftList(pId: Int) {
        getModel().giftList(
            mapOf(),
            getView()!!.lifeSubject,
            object : NetObserver<GiftListBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: GiftListBean) {
                    getView()?.giftList(bean, pId)
                }
            })

    }
    /**
     * weight is fixed at "1" here; pId is echoed to likeSucceed so the fragment can update that
     * item.
     */
    fun like(pId: Int) {
        getModel().like(
            mapOf("pId" to pId.toString(), "weight" to "1"),
            getView()!!.lifeSubject,
            object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    getView()?.likeSucceed(pId, bean)
                }
            })
    }
    /**
     * Same parameters as like, sent to collect, and the response is also a LikeBean.
     */
    fun collect(pId: Int) {
        getModel().collect(
            mapOf("pId" to pId.toString(), "weight" to "1"),
            getView()!!.lifeSubject,
            object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    getView()?.collectSucceed(pId, bean)
                }
            })
    }
    /**
     * device is fixed at "1"; the response body is not used, so only sendGiftSucceed() is called.
     */
    fun sendGift(pId: Int, gId: Int, number: Int) {
        getModel().sendGift(
            mapOf("device" to "1", "pId" to pId.toString(), "gId" to gId.toString(), "number" to number.toString()),
            getView()!!.lifeSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    getView()?.sendGiftSucceed()
                }
            })
    }

    /**
     * Uses the default NetObserver constructor without isLoadDialog, and onNext is empty, so the
     * fragment gets no callback.
     */
    fun shareCount(pId: Int) {
        getModel().shareCount(
            mapOf("pId" to pId.toString()),
            getView()!!.lifeSubject, object : NetObserver<BaseEntity>() {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                }
            })
    }

}
