/*
 * Covers the message and social requests of the API service: each method builds the matching call
 * from a parameter map that the caller supplies. It passes that call, with a typed observer and
 * the caller's lifecycle subject, to RetrofitUtil.composeToSubscribe. The class keeps no fields,
 * so calls do not depend on each other and can be repeated in any order; results arrive only
 * through the observer's callbacks. Every method except ossToken takes an HttpObserver; ossToken
 * takes a NetObserver, as the login model's method of the same name does.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.ChatSetBean
import com.veldalix.app.entity.CommentBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.ForbidBean
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.LikeAndCollectBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.MessUnReadBean
import com.veldalix.app.entity.MsgListBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.entity.PrivateLetterListBean
import com.veldalix.app.entity.ReceiveGiftBean
import com.veldalix.app.entity.RemindListBean
import com.veldalix.app.entity.UserBean
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.NetObserver
import com.belnofen.housekeep.net.RetrofitUtil

import io.reactivex.subjects.PublishSubject

class MessModel : BaseModel() {

    /**
     * The response is parsed as MyFonsBean; the map goes out unchanged, with no keys added or
     * checked here.
     */
    fun newlyAttention(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<MyFonsBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().newlyAttention(map), observer, lifecycleSubject)
    }

    /**
     * The FollowBean result comes back only through the observer; this model records no follow
     * state, so a local view has to update from that result.
     */
    fun follow(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<FollowBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().follow(map), observer, lifecycleSubject)
    }

    /**
     * Typed as ForbidBean; as with every method here, a failed request is handled entirely by the
     * observer passed in.
     */
    fun forbid(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<ForbidBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().forbid(map), observer, lifecycleSubject)
    }

    fun receiveGift(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<ReceiveGiftBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().receiveGift(map), observer, lifecycleSubject)
    }

    /**
     * The observer receives a CommentBean; any paging or filter values must already be in the map.
     */
    fun commentList(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<CommentBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().commentList(map), observer, lifecycleSubject)

    }

    fun like(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<LikeBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().like(map), observer, lifecycleSubject)

    }

    fun remindList(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<RemindListBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().remindList(map), observer, lifecycleSubject)

    }

    fun informMess(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<InformMessBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().informMess(map), observer, lifecycleSubject)

    }

    fun privateLetterList(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<PrivateLetterListBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().privateLetterList(map), observer, lifecycleSubject)

    }

    /**
     * The observer is typed BaseEntity, so a successful call brings back no unread figures;
     * messUnRead is the request in this class whose result is typed MessUnReadBean.
     */
    fun setRead(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().setRead(map), observer, lifecycleSubject)

    }

    fun chatSet(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<ChatSetBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().chatSet(map), observer, lifecycleSubject)

    }

    /**
     * Returns only BaseEntity, so any new reply data has to come from a fresh commentList call.
     */
    fun commentReply(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().commentReply(map), observer, lifecycleSubject)

    }

    fun likeAndCollect(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<LikeAndCollectBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().likeAndCollect(map), observer, lifecycleSubject)

    }


    /**
     * The result is typed MsgListBean; the map passes through untouched, so any keys the endpoint
     * needs must be set by the caller.
     */
    fun records(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<MsgListBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().records(map), observer, lifecycleSubject)

    }

    /**
     * Like setRead and commentReply, the success result is a bare BaseEntity rather than the
     * stored message.
     */
    fun sendMessage(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendMessage(map), observer, lifecycleSubject)

    }


    /**
     * Calls the same ossToken endpoint as LoginModel.ossToken, with the same
     * NetObserver<FilePushBean> type.
     */
    fun ossToken(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: NetObserver<FilePushBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().ossToken(map), observer, lifecycleSubject)
    }

    /**
     * Returns a UserBean, the same type that the login and register calls in LoginModel deliver.
     */
    fun userInfo(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<UserBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().userInfo(map), observer, lifecycleSubject)

    }

    /**
     * Result arrives as MessUnReadBean.
     */
    fun messUnRead(
        map: Map<String, String>,
        lifecycleSubject: PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<MessUnReadBean>
    ) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().messUnRead(map), observer, lifecycleSubject)

    }

}
