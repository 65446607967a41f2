/*
 * Runs one-shot AMap location requests from a process-wide singleton and reports progress to one
 * listener through integer state codes. Callers set the listener, then call startLocation. The
 * first call builds the client on the application context from MyApp, and later calls reuse it
 * until cancelLocation destroys it. SDK results flow through mLocationListener into
 * notifyLocationState, which forwards them only when a listener is set.
 */
package com.veldalix.app.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.veldalix.app.MyApp

object AddressUtil {
    //声明AMapLocationClient类对象
    private var mLocationClient: AMapLocationClient? = null

    //声明AMapLocationClientOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Only one listener is held; setting another replaces it, and with none set every state is
     * silently dropped.
     */
    private var onLocationStateListener: OnLocationStateListener? = null

    //声明定位回调监听器
    private var mLocationListener: AMapLocationListener = AMapLocationListener { location ->
        location?.let {
            if (location.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                val latitude = location.latitude//获取纬度
                val longitude = location.longitude//获取经度
                val city = location.city//城市

                // 132: 定位成功
                notifyLocationState(132, location)
            } else {
                // 321: 定位失败
                notifyLocationState(321, null)
            }
        }
    }

    /**
     * Builds a fresh client and option each time it runs, so it is only reached when no client
     * exists; the returned this is unused by startLocation.
     */
    private fun initLocation(): AddressUtil {
        //初始化client
        mLocationClient = AMapLocationClient(MyApp.instance())
        // 设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener)
        // 初始化定位参数
        mLocationOption = AMapLocationClientOption()

        // Together these request a single fix, preferring the latest one, with reverse-geocoded
        // address fields such as city filled in.
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isNeedAddress = true
        mLocationClient?.setLocationOption(mLocationOption)
        // 123: 开始定位
        notifyLocationState(123, null)
        // 启动定位
        mLocationClient?.startLocation()

        return this
    }

    fun startLocation() {
        // A reused client keeps its one-shot option, so each call triggers a new single fix and
        // reports the same start state as the first call.
        if (mLocationClient != null) {
            notifyLocationState(123, null)
            mLocationClient?.startLocation()
        } else {
            initLocation()
        }
    }

    fun cancelLocation() {
        // Nulling the client makes the next startLocation rebuild it through initLocation; the
        // listener is kept.
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    /**
     * 对外设置监听
     */
    fun setOnLocationListener(onLocationState: OnLocationStateListener): AddressUtil {
        this.onLocationStateListener = onLocationState
        return this
    }

    /**
     * 移除监听
     */
    fun removeLocationListener() {
        this.onLocationStateListener = null
    }

    /**
     * 定位状态监听
     */
    internal fun notifyLocationState(state: Int, aMapLocation: AMapLocation?) {
        if (onLocationStateListener != null) {
            onLocationStateListener!!.onLocationStateListener(state, aMapLocation)
        }
    }

    interface OnLocationStateListener {
        fun onLocationStateListener(state: Int, aMapLocation: AMapLocation?)
    }

}
