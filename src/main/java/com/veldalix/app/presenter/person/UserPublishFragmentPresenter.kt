/*
 * Connects UserPublishFragment to PersonModel for a user's published posts and the actions on
 * them. Each method turns its arguments into a map of string parameters, passes the view's
 * lifeSubject, and gives the model a NetObserver whose onNext sends the parsed bean back to the
 * view. Every call needs an attached view, because view!! throws otherwise. The callbacks use
 * view?., so a result that arrives after the view is gone is dropped. initModel supplies
 * PersonModel as the model class to BasePresenter.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.fragment.person.UserPublishFragment
import com.belnofen.housekeep.net.NetObserver

class UserPublishFragmentPresenter: BasePresenter<UserPublishFragment, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * 用户发布列表
     * */
    fun userPublish(pageNumber: Int, uId: Int, type: Int, sType: String, refreshType: Int){
        // Every value is sent as a string, for example pageNumber 2 becomes "2". refreshType is
        // not sent; it is kept for the callback so the view can match the result to the refresh or
        // load-more that asked for it.
        model.userPublish(mapOf("pageNumber" to "$pageNumber", "uId" to "$uId", "type" to "$type", "sType" to sType), view!!.lifeSubject, object : NetObserver<UserPublishBean>(){
            override fun onNext(code: Int, message: String?, bean: UserPublishBean) {
                view?.userPublishList(bean, refreshType, true)
            }

            // On failure the view is still called, with null and false, so it can end the refresh
            // or load for refreshType.
            override fun onError(errType: Int, errMessage: String?) {
                view?.userPublishList(null, refreshType, false)
            }
        })
    }

    /**
     * 礼物列表
     * */
    fun giftList(pId: Int){
        // The request carries no parameters. pId is only echoed to the view with the gift list, so
        // the view knows which post the list belongs to.
        model.giftList(emptyMap(), view!!.lifeSubject, object : NetObserver<GiftListBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: GiftListBean) {
                view?.giftList(bean, pId)
            }
        })
    }

    /**
     * 点赞
     * */
    fun like(pId: Int){
        // The weight is always sent as "1". like and collect build the same map and differ only in
        // the model call and the view callback.
        model.like(mapOf("pId" to "$pId", "weight" to "1"), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: LikeBean) {
                view?.likeSucceed(pId, bean)
            }
        })
    }

    /**
     * 收藏
     * */
    fun collect(pId: Int){
        model.collect(mapOf("pId" to "$pId", "weight" to "1"), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: LikeBean) {
                view?.collectSucceed(pId, bean)
            }
        })
    }

    /**
     * 赠送礼物
     * @param number 数量
     * */
    fun sendGift(pId: Int, gId: Int, number: Int){
        // device is always "1". pId, gId and number go as strings, and the returned bean is not
        // read.
        model.sendGift(mapOf("device" to "1", "pId" to "$pId", "gId" to "$gId", "number" to "$number"), view!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.sendGiftSucceed()
            }
        })
    }

    /**
     * 分享次数统计
     * */
    fun shareCount(pId: Int){
        model.shareCount(mapOf("pId" to "$pId"), view!!.lifeSubject, object : NetObserver<BaseEntity>(){
            // This body is empty, so the response is ignored and only the request itself counts.
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

            }
        })
    }
}
