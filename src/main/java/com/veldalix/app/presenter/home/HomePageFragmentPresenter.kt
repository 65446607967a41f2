/*
 * Drives the home page fragment: each public method starts either one HomeModel request or one
 * location fix, and sends the result back to a fragment callback. Each request is bound to the
 * fragment's lifeSubject, so a view must be attached when a method is called, since view!! throws
 * otherwise. Results are delivered through view?., so they are dropped if the view is gone.
 * cityCode and category pass their name and code arguments through unchanged to the success
 * callback. The listener that location() registers is removed in onDestroy.
 */
package com.veldalix.app.presenter.home

import com.amap.api.location.AMapLocation
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.sylario.frame.util.SPUtils
import com.renvalor.news.view.fragment.home.HomePageFragment
import com.veldalix.app.entity.CategoryBean
import com.veldalix.app.entity.CityCodeBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.utils.AddressUtil
import com.veldalix.app.utils.UserUtil
import com.belnofen.housekeep.net.NetObserver

class HomePageFragmentPresenter : BasePresenter<HomePageFragment, HomeModel>() {

    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * Sends the coordinates as strings. cityName is not sent; it is only handed to cityCodeSucceed
     * so the fragment gets the lookup result together with the name it started from.
     */
    fun cityCode(lng: String, lat: String, cityName: String) {
        model.cityCode(
            mapOf("lng" to lng, "lat" to lat),
            view!!.lifeSubject,
            object : NetObserver<CityCodeBean>() {
                override fun onNext(code: Int, message: String?, bean: CityCodeBean) {
                    view?.cityCodeSucceed(bean, cityName)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.cityCodeError()
                }
            })
    }

    /**
     * Sends an empty parameter map. Both arguments default to empty strings and are only echoed
     * back to categorySucceed.
     */
    fun category(cityCode: String = "", cityName: String = "") {
        model.category(
            mapOf(),
            view!!.lifeSubject,
            object : NetObserver<CategoryBean>() {
                override fun onNext(code: Int, message: String?, bean: CategoryBean) {
                    view?.categorySucceed(bean, cityCode, cityName)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.categoryError()
                }
            })
    }

    fun bindGetui(clientId: String?) {
        // A null client id skips the request entirely.
        clientId?.let {
            model.bindGetui(
                mapOf("clientId" to it),
                view!!.lifeSubject,
                object : NetObserver<BaseEntity>(isLoadDialog = false) {
                    override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                        // Stores true under the current user id's string form as key, e.g. user 42
                        // gives key "42".
                        SPUtils.put(UserUtil.userId().toString(), true)
                    }
                })
        }
    }

    fun location() {
        AddressUtil.setOnLocationListener(object : AddressUtil.OnLocationStateListener {
            override fun onLocationStateListener(state: Int, aMapLocation: AMapLocation?) {
                // 132: location succeeded, 321: location failed
                if (state == 132) {
                    // The success state asserts aMapLocation is non-null, so a null location here
                    // throws.
                    view?.locationSucceed(aMapLocation!!)
                }
                // Any state other than these two is ignored.
                if (state == 321) {
                    view?.locationError()
                }
            }
        }).startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy() and clears the listener that location() set on AddressUtil.
        AddressUtil.removeLocationListener()
    }
}
