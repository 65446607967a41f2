/*
 * Lets the user pick a place by keyword search over AMap points of interest and returns the choice
 * to the calling screen. After location permissions are granted, a location fix triggers a first
 * search restricted to the fix's city and an area around it. Each later edit of the search box
 * starts a new search, narrowed the same way once a fix exists. mQuery holds the newest query, and
 * the shared listener shows only results for that query in the list the adapter displays. Tapping
 * a row returns that PoiItem, and the "no show" option returns null; both finish the screen with
 * RESULT_OK.
 */
package com.veldalix.app.view.activity.issue

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener
import com.amap.api.services.poisearch.PoiSearch.Query
import com.sylario.frame.base.activity.BaseActivity
import com.google.gson.Gson
import com.veldalix.app.R
import com.veldalix.app.utils.AddressUtil
import com.veldalix.app.view.adapter.SearchAddressAdapter
import com.veldalix.app.view.adapter.SearchAddressAdapter.OnItemClickLisenter
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索地址
 */
class SearchAddressActivity : BaseActivity() {
    // Newest query sent, or null after the box is cleared; onPoiSearched compares each result's
    // query with it using == and drops results that do not match.
    private var mQuery: Query? = null
    private var mPoiSearch: PoiSearch? = null
    private var mOnPoiSearchListener: OnPoiSearchListener? = null
    // The same list object is given to the adapter and is cleared and refilled in place, so row
    // positions index straight into it.
    private var mList: MutableList<PoiItem>? = null
    private var mSearchAddressAdapter: SearchAddressAdapter? = null
    // Stays null until the first successful fix; while null, searches run nationwide with no
    // bound.
    var location: AMapLocation? = null
    private var mOnClickListener: View.OnClickListener? = null
    private lateinit var gson: Gson
    private var mOnItemClickLisenter: OnItemClickLisenter? = null

    override fun initLayoutRes(): Int = R.layout.activity_search

    override fun isToolbar(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {

        //获取经纬度
        RxPermissions(this)
                .request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .subscribe(object : Observer<Boolean> {
                    // RxPermissions emits one combined value here, which is true only when both
                    // location permissions are granted; on false nothing is searched and location
                    // stays null.
                    override fun onNext(t: Boolean) {
                        if (t) {
                            AddressUtil.setOnLocationListener(object : AddressUtil.OnLocationStateListener {
                                override fun onLocationStateListener(state: Int, aMapLocation: AMapLocation?) {
                                    // Skips a fix that arrives after the screen has begun
                                    // finishing, so no search starts for a closing activity.
                                    if (!isFinishing)
                                        // 132 表示定位成功
                                        if (state == 132) {
                                            location = aMapLocation
                                            // First search after a fix uses the keyword typed so
                                            // far (empty before anything is typed), the fix's city
                                            // and a bound around the fix.
                                            doSearchQuery(
                                                et_search!!.text.toString(),
                                                location!!.city,
                                                LatLonPoint(
                                                    location!!.latitude,
                                                    location!!.longitude
                                                )
                                            )
                                        }
                                }
                            }).startLocation()
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    override fun initData() {
        mList = ArrayList()
        mSearchAddressAdapter = SearchAddressAdapter(
            this,
            mList
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mSearchAddressAdapter
        gson = Gson()
    }

    override fun initEvent() {
        // Clears the selection and returns a null result, meaning the user chose to show no
        // location.
        cvNoShow.setOnClickListener {
            //点击不显示
            mSearchAddressAdapter?.selectPosition = -1
            ivNoShow.visibility = View.VISIBLE

            setLocationResult(null)
        }

        mOnClickListener = View.OnClickListener {
            when (it.id) {
                R.id.iv_back -> finish()
            }
        }
        iv_back!!.setOnClickListener(this.mOnClickListener)

        et_search!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    return@let if (s.isEmpty()) {
                        // A search still running for the erased text no longer matches.
                        mQuery = null
                        // Emptied in place because the adapter shares this list.
                        mList!!.clear()
                        mSearchAddressAdapter!!.setList(mList, "")
                    } else if (location != null) {
                        doSearchQuery(
                            s.toString(),
                            location!!.city,
                            LatLonPoint(
                                location!!.latitude,
                                location!!.longitude
                            )
                        )
                    } else {
                        // With no fix yet, the empty city means the whole country, per
                        // doSearchQuery's comment, and no bound is set.
                        doSearchQuery(s.toString(), "", null)
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        mOnItemClickLisenter = object : OnItemClickLisenter {
            override fun onItemClick(position: Int) {
                ivNoShow.visibility = View.GONE
                // position indexes mList, the list the adapter displays.
                mList!![position]?.run {
                    setLocationResult(this)
                }
            }
        }
        mSearchAddressAdapter!!.setOnItemClickLisenter(mOnItemClickLisenter)

        this.mOnPoiSearchListener = object : OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
                // Any other result code is ignored, so the list keeps showing the earlier results.
                if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.query != null) {
                        // Drops stale answers: typing "a" then "ab" sends two queries, and if the
                        // "a" result arrives after the "ab" query was sent, it no longer equals
                        // mQuery and is discarded.
                        if (poiResult.query == mQuery) {
                            mList?.clear()
                            mList!!.addAll(poiResult.pois)
                            if (mSearchAddressAdapter != null) {
                                // Passes the current trimmed text along with the refreshed rows.
                                mSearchAddressAdapter!!.setList(mList,
                                        et_search!!.text.toString().trim())
                                // New results replace the old ones, so the view returns to the top
                                // row.
                                recyclerView.smoothScrollToPosition(0)
                            }
                        }
                    }
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem, resultCode: Int) {

            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPoiSearch != null) {
            mPoiSearch = null
        }
    }

    /**
     * 搜索
     */
    protected fun doSearchQuery(keyWord: String,
                                city: String,
                                lpTemp: LatLonPoint?) {
        // Each call builds a fresh query and replaces mQuery, so only the newest search's results
        // pass the check in onPoiSearched.
        mQuery = PoiSearch.Query(keyWord, "", city)// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        mQuery!!.pageSize = 40// 设置每页最多返回多少条poiitem
        mQuery!!.pageNum = 0// 设置查第一页

        // A new PoiSearch is made for every call and the previous one is dropped; all of them
        // report to the same listener.
        mPoiSearch = PoiSearch(this, mQuery)
        mPoiSearch!!.setOnPoiSearchListener(mOnPoiSearchListener)
        if (lpTemp != null) {
            // Limits results to a 10000-metre radius around the given point, sorted by distance.
            mPoiSearch!!.bound = PoiSearch.SearchBound(lpTemp, 10000, true)
        }
        // The result arrives later in mOnPoiSearchListener.onPoiSearched.
        mPoiSearch!!.searchPOIAsyn()// 异步搜索
    }

    // The item travels as a Parcelable extra under "locationInfo"; a null item still returns
    // RESULT_OK, so the caller must treat a missing extra as "show no location".
    private fun setLocationResult(poiItem: PoiItem?) {
        val intent = Intent()
        intent.putExtra("locationInfo", poiItem)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
