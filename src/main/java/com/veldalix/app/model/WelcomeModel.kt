/*
 * Fetches start-page data: splash sends its map unchanged to the API service's splash call.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.StartPageBean
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.RetrofitUtil

import io.reactivex.subjects.PublishSubject

class WelcomeModel : BaseModel() {

    /**
     * The body matches MainModel.splash, so both models deliver the same StartPageBean result for
     * the same map.
     */
    fun splash(map:Map<String,String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<StartPageBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().splash(map),observer,lifecycleSubject)
    }

}
