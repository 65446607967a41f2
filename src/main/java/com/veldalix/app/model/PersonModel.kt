/*
 * Wraps remote calls in methods that each take a parameter map, a lifecycle event subject and a
 * typed observer, and return nothing. Each method gets a request object from
 * RetrofitUtil.getApiService() using the given map, then hands that request, the observer and the
 * subject to RetrofitUtil.composeToSubscribe, so results reach the caller only through the
 * observer. The class keeps no state between calls, so calls can be made in any order and
 * repeated, and no call depends on another having run first.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.AppRuleBean
import com.veldalix.app.entity.AuthStateBean
import com.veldalix.app.entity.CardListBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.entity.MyGiftBean
import com.veldalix.app.entity.MyTeamBean
import com.veldalix.app.entity.RewardBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.entity.ServiceBean
import com.veldalix.app.entity.TeamMembersBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.entity.WithdrawDepositBean
import com.veldalix.app.entity.WithdrawalRecordBean
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.NetObserver
import com.belnofen.housekeep.net.RetrofitUtil
import io.reactivex.subjects.PublishSubject

/**
 * Declares no fields or constructor parameters of its own, so one instance can serve several
 * callers; everything a request needs comes in through each method's arguments.
 */
class PersonModel : BaseModel(){

    /**
     * The map is passed to the service unchanged: this class adds, checks and removes no keys, so
     * whatever the request needs, including empty values, must be put in by the caller. userInfo
     * and editInfo both deliver a UserBean, so one observer type can handle the result of either
     * call.
     */
    fun userInfo(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<UserBean>){
        // The arguments go in as request, then observer, then subject, which differs from this
        // method's own parameter order; every method in the class keeps this same order when
        // calling composeToSubscribe.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().userInfo(map), observer, lifecycleSubject)
    }

    fun editInfo(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<UserBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().editInfo(map), observer, lifecycleSubject)
    }

    /**
     * fonsList and attentionList further down are both typed on MyFonsBean, so code written
     * against that bean can handle either result.
     */
    fun fonsList(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<MyFonsBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().fonsList(map), observer, lifecycleSubject)
    }

    fun teamMembers(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<TeamMembersBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().teamMembers(map), observer, lifecycleSubject)
    }

    /**
     * friendsAward and moneyReward share RewardBean, so the bean type alone cannot tell which call
     * produced a result; a caller issuing both needs separate observer instances to keep them
     * apart.
     */
    fun friendsAward(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<RewardBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().friendsAward(map), observer, lifecycleSubject)
    }

    fun moneyReward(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<RewardBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().moneyReward(map), observer, lifecycleSubject)
    }

    fun attentionList(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<MyFonsBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().attentionList(map), observer, lifecycleSubject)
    }

    fun follow(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<FollowBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().follow(map), observer, lifecycleSubject)
    }

    /**
     * Typed on BaseEntity, so the observer receives no payload type of its own; feedback, sendGift
     * and several NetObserver methods below are typed the same way.
     */
    fun shareCount(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().shareCount(map), observer, lifecycleSubject)
    }

    fun appRule(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<AppRuleBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().appRule(map), observer, lifecycleSubject)
    }

    fun feedback(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().feedback(map), observer, lifecycleSubject)
    }

    fun service(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<ServiceBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().service(map), observer, lifecycleSubject)
    }

    /**
     * From sendCode through addBankCard every method takes a NetObserver rather than an
     * HttpObserver; giftList and the methods after it switch back to HttpObserver. Passing the
     * other observer kind does not compile, so a caller must match the observer type to the
     * method.
     */
    fun sendCode(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendCode(map), observer, lifecycleSubject)
    }

    fun setPayPassword(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().setPayPassword(map), observer, lifecycleSubject)
    }

    fun addPassword(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().addPassword(map), observer, lifecycleSubject)
    }

    fun changePassword(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().addPassword(map), observer, lifecycleSubject)
    }

    /**
     * The FilePushBean reaches the caller only through the observer, since this method returns
     * Unit; any work that needs its content has to be started from that callback.
     */
    fun ossToken(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<FilePushBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().ossToken(map), observer, lifecycleSubject)
    }

    fun approve(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().approve(map), observer, lifecycleSubject)
    }

    fun authState(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<AuthStateBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().authState(map), observer, lifecycleSubject)
    }

    /**
     * userPublish and searchContentAsk near the end of the class both yield a UserPublishBean.
     */
    fun userPublish(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<UserPublishBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().userPublish(map), observer, lifecycleSubject)
    }

    fun myGift(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<MyGiftBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().myGift(map), observer, lifecycleSubject)
    }

    fun myTeam(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<MyTeamBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().myTeam(map), observer, lifecycleSubject)
    }

    fun deleteCard(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().deleteCard(map), observer, lifecycleSubject)
    }

    fun deletePush(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().deletePush(map), observer, lifecycleSubject)
    }

    /**
     * Typed on WithdrawalRecordBean, while withdrawDeposit below is typed on WithdrawDepositBean;
     * an observer built for one of these results cannot be passed to the other method.
     */
    fun withdrawalRecord(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<WithdrawalRecordBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().withdrawalRecord(map), observer, lifecycleSubject)
    }

    fun cardList(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<CardListBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().cardList(map), observer, lifecycleSubject)
    }

    fun withdrawal(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().withdrawal(map), observer, lifecycleSubject)
    }
    fun findPayPassword(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().findPayPassword(map), observer, lifecycleSubject)
    }

    fun withdrawDeposit(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<WithdrawDepositBean> ){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().withdrawDeposit(map), observer, lifecycleSubject)
    }

    /**
     * Nothing happens after the request is handed over: no local list of cards is kept or changed
     * here, since the class holds no state.
     */
    fun addBankCard(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity> ){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().addBankCard(map), observer, lifecycleSubject)
    }

    /**礼物列表*/
    fun giftList(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<GiftListBean>){
        // As with the calls above, the request is built and handed over at once; nothing is cached
        // in this class, so two calls with the same map each go through getApiService separately.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().giftList(map), observer, lifecycleSubject)
    }

    /**点赞*/
    fun like(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<LikeBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().like(map), observer, lifecycleSubject)
    }

    /**收藏*/
    fun collect(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<LikeBean>){
        // collect is typed on LikeBean exactly as like is, so the observer cannot tell the two
        // results apart from the bean type alone.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().collect(map), observer, lifecycleSubject)
    }

    /**赠送礼物*/
    fun sendGift(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendGift(map), observer, lifecycleSubject)
    }

    /**搜索用户*/
    fun searchUser(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<SearchUserBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().searchUser(map), observer, lifecycleSubject)
    }

    /**查询内容*/
    fun searchContentAsk(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<UserPublishBean>){
        // Shares UserPublishBean with userPublish, so both methods deliver their results in the
        // same bean type and can be handled by the same observer code.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().searchContentAsk(map), observer, lifecycleSubject)
    }
}
