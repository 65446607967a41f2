/*
 * Sends login and account requests to the shared API service: each method builds the matching call
 * from a parameter map that the caller has already filled in. It then hands that call, the
 * caller's observer and lifecycle subject to RetrofitUtil.composeToSubscribe. The class keeps no
 * fields and returns nothing, so results reach the caller only through the observer. No call order
 * is enforced here.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.UserBean
import com.belnofen.housekeep.net.NetObserver
import com.belnofen.housekeep.net.RetrofitUtil

import io.reactivex.subjects.PublishSubject

class LoginModel: BaseModel() {

    /**
     * The map is sent exactly as given; nothing here adds, checks or rejects keys, so an empty map
     * goes out as a request with no parameters.
     */
    fun thirdLogin(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<UserBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().thirdLogin(map), observer, lifecycleSubject)
    }

    fun phoneLogin(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<UserBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().phoneLogin(map), observer, lifecycleSubject)
    }

    /**
     * The observer is typed BaseEntity, so this request returns no UserBean, unlike the login and
     * register calls.
     */
    fun sendCode(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: NetObserver<BaseEntity>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendCode(map), observer, lifecycleSubject)
    }

    fun accountLogin(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: NetObserver<UserBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().accountLogin(map), observer, lifecycleSubject)
    }

    fun register(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: NetObserver<UserBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().register(map), observer, lifecycleSubject)
    }

    fun setInfo(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: NetObserver<UserBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().setInfo(map), observer, lifecycleSubject)
    }

    /**
     * The body matches MessModel.ossToken, so both models get the same FilePushBean result for the
     * same map.
     */
    fun ossToken(map: Map<String, String>, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: NetObserver<FilePushBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().ossToken(map), observer, lifecycleSubject)
    }

    /**
     * The token goes to the API method as its own argument, apart from the map.
     */
    fun bindPhone(map: Map<String, String>,token:String, lifecycleSubject: PublishSubject<LifeCycleEvent>, observer: NetObserver<UserBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().bindPhone(map,token), observer, lifecycleSubject)
    }
}
