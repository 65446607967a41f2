/*
 * Fetches start-page data: splash passes its map unchanged to the API service's splash call and
 * subscribes the given HttpObserver through RetrofitUtil.composeToSubscribe.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.StartPageBean
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.RetrofitUtil

import io.reactivex.subjects.PublishSubject

class MainModel:BaseModel() {
    fun splash(map:Map<String,String>, lifecycleSubject: PublishSubject<LifeCycleEvent>,observer: HttpObserver<StartPageBean>){
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().splash(map),observer,lifecycleSubject)
    }
}
