/*
 * Forwards the requests that IssueModel exposes, in the same pattern as HomeModel. Each method
 * passes its parameter map to the like-named call on RetrofitUtil.getApiService(). It then
 * subscribes the observer through RetrofitUtil.composeToSubscribe with the caller's lifecycle
 * subject. The class holds no state and needs no call order.
 */
package com.veldalix.app.model

import com.sylario.frame.base.model.BaseModel
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.net.LifeCycleEvent
import com.veldalix.app.entity.AddLabelBean
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.entity.FilePushBean
import com.veldalix.app.entity.SelectLabelBean
import com.belnofen.housekeep.net.HttpObserver
import com.belnofen.housekeep.net.NetObserver
import com.belnofen.housekeep.net.RetrofitUtil
import io.reactivex.subjects.PublishSubject

class IssueModel : BaseModel() {

    fun classifyList(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<ClassifyBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().classifyList(map), observer, lifecycleSubject)
    }

    fun hotLabel(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<SelectLabelBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().hotLabel(map), observer, lifecycleSubject)
    }

    fun addLabel(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<AddLabelBean>) {
        // addLabel yields AddLabelBean while hotLabel yields SelectLabelBean, so their observers
        // are not interchangeable.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().addLabel(map), observer, lifecycleSubject)
    }

    fun pulish(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: HttpObserver<BaseEntity>) {
        // pulish reports only a BaseEntity, so its observer receives no typed payload.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().pulish(map), observer, lifecycleSubject)
    }

    /**
     * Only this method takes a NetObserver; the other four take an HttpObserver.
     */
    fun ossToken(
        map:Map<String,String>,
        lifecycleSubject:PublishSubject<LifeCycleEvent>,
        observer: NetObserver<FilePushBean>) {
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().ossToken(map), observer, lifecycleSubject)
    }


}
