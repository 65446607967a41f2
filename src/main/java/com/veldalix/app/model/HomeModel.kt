/*
 * Wraps a set of backend calls behind one-line methods. Each method takes a string map of request
 * parameters, a lifecycle subject and an observer. It asks RetrofitUtil.getApiService() for the
 * call of the same name with that map. It then hands that result, the observer and the subject to
 * RetrofitUtil.composeToSubscribe. The model keeps no fields, so the calls share no state here and
 * need no set order. The observer's type argument names the entity each call yields.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.AliPayBean
import com.veldalix.app.entity.CategoryBean
import com.veldalix.app.entity.CityCodeBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.GoldListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.SearchHotBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.entity.WxPayResp
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.NetObserver
import com.belnofen.housekeep.net.RetrofitUtil
import io.reactivex.subjects.PublishSubject

/**
 * Adds only forwarding methods to BaseModel. None of them returns a value, so a caller that needs
 * the response must read it from the observer it passes in.
 */
class HomeModel : BaseModel() {

    fun category(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<CategoryBean>) {
        // The map is passed on unchanged, so every request key must already be in it; the model
        // adds no parameters of its own.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().category(map), observer, lifecycleSubject)
    }


    fun bindGetui(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        // Like shareCount, deletePush, sendGift and commentAnswer, this call is typed only as
        // BaseEntity, so the observer gets no payload beyond that base type.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().bindGetui(map), observer, lifecycleSubject)
    }

    fun cityCode(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<CityCodeBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().cityCode(map), observer, lifecycleSubject)
    }

    fun worksList(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<UserPublishBean>) {
        // worksList and searchContentAsk both deliver UserPublishBean, so one observer type can
        // serve results from either call.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().worksList(map), observer, lifecycleSubject)
    }


    fun giftList(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<GiftListBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().giftList(map), observer, lifecycleSubject)
    }

    fun like(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<LikeBean>) {
        // like and collect share LikeBean as their result type, though each goes to its own call
        // on the api service.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().like(map), observer, lifecycleSubject)
    }

    fun collect(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<LikeBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().collect(map), observer, lifecycleSubject)
    }

    fun shareCount(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().shareCount(map), observer, lifecycleSubject)
    }

    fun deletePush(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().deletePush(map), observer, lifecycleSubject)
    }

    fun sendGift(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendGift(map), observer, lifecycleSubject)
    }

    fun detail(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<WorksDetailBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().detail(map), observer, lifecycleSubject)
    }

    fun worksCommentList(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<WorksCommentBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().worksCommentList(map), observer, lifecycleSubject)
    }

    fun follow(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<FollowBean>) {
        // FollowBean is the result type here, unlike commentAnswer below, which yields only
        // BaseEntity.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().follow(map), observer, lifecycleSubject)
    }

    fun commentAnswer(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().commentAnswer(map), observer, lifecycleSubject)
    }

    fun goldList(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<GoldListBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().goldList(map), observer, lifecycleSubject)
    }

    /**
     * ossToken and searchHot take a NetObserver where the other methods here take an HttpObserver,
     * so callers of these two must supply that other observer type.
     */
    fun ossToken(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: NetObserver<FilePushBean>) {
        // IssueModel has an ossToken with the same body, so both models reach the same api-service
        // call.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().ossToken(map), observer, lifecycleSubject)
    }


    fun searchHot(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: NetObserver<SearchHotBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().searchHot(map), observer, lifecycleSubject)
    }

    fun searchUser(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<SearchUserBean>) {
        // SearchUserBean and UserPublishBean searches are separate calls; a screen that wants both
        // must issue searchUser and searchContentAsk each.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().searchUser(map), observer, lifecycleSubject)
    }

    fun searchContentAsk(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<UserPublishBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().searchContentAsk(map), observer, lifecycleSubject)
    }


    /**
     * bugGoldALi and bugGoldWx hit separate calls and yield different entities, AliPayBean and
     * WxPayResp, so a caller picks the method by which result it must handle.
     */
    fun bugGoldALi(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<AliPayBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().bugGoldALi(map), observer, lifecycleSubject)
    }

    fun bugGoldWx(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<WxPayResp>) {
        // The lifecycleSubject argument goes to composeToSubscribe third, after the observer, the
        // same order as in every other method here.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().bugGoldWx(map), observer, lifecycleSubject)
    }

}
