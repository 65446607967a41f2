/*
 * Builds the home screen's category tabs, each backed by a HomeListFragment in a view pager.
 * Loading starts in the load layout's listener, where a permission request leads either to
 * locating the user, resolving a city code and fetching categories for that city, or straight to
 * fetching categories with no city. The presenter reports each step back through the public
 * success and error methods here. Each of locationError and cityCodeError falls back to a
 * city-less category load, while categoryError shows the failed state.
 */
package com.renvalor.news.view.fragment.home

import android.Manifest
import android.support.v4.app.Fragment

import com.amap.api.location.AMapLocation
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.sylario.frame.base.fragment.BaseMvpFragment
import com.sylario.frame.util.SPUtils
import com.sylario.frame.widget.loadlayout.OnLoadListener
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.igexin.sdk.PushManager
import com.renvalor.news.utils.startIntent
import com.veldalix.app.R
import com.veldalix.app.entity.CategoryBean
import com.veldalix.app.entity.CityCodeBean
import com.veldalix.app.presenter.home.HomePageFragmentPresenter
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.home.SearchActivity
import com.veldalix.app.view.activity.issue.IssueCircleFriendActivity
import com.veldalix.app.view.activity.login.LoginActivity
import com.veldalix.app.view.fragment.home.HomeListFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_home_page.*

class HomePageFragment : BaseMvpFragment<HomePageFragmentPresenter>(), OnTabSelectListener {

    override fun initPresenter(): Class<HomePageFragmentPresenter> {
        return HomePageFragmentPresenter::class.java
    }

    // The adapter holds this same list instance, so it must be changed in place rather than
    // reassigned, or the pager would keep showing the old list.
    private var fragmentList = arrayListOf<Fragment>()

    private var titleList = arrayListOf<String>()

    // Created on its first use in initView, when childFragmentManager is available.
    private val adapter by lazy {
        FragmentPagerAdapter(childFragmentManager, fragmentList)
    }

    override fun initView() {
        viewPager.adapter = adapter
        tabLayout.setOnTabSelectListener(this)

        if (UserUtil.isLogin()) mvpPresenter.bindGetui(PushManager.getInstance()?.getClientid(activity))
    }

    override fun onResume() {
        super.onResume()
        // Binds the push client id only while the stored flag keyed by the user's id is false, so
        // a bound user is not rebound on every resume.
        if (UserUtil.isLogin() && !SPUtils.getBoolean(UserUtil.userId().toString()))
            mvpPresenter.bindGetui(PushManager.getInstance()?.getClientid(activity))
    }

    override fun initData() {
        loadLayout.setOnLoadListener(object: OnLoadListener{
            override fun onLoad() {
                RxPermissions(this@HomePageFragment)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(object : Observer<Any> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        // Locate the user when permissions are granted, otherwise load categories without a city
                        override fun onNext(granted: Any) {
                            // RxPermissions emits one combined result, true only when all three
                            // permissions are granted; for example, storage granted but location
                            // denied yields false, so categories load without a city.
                            if (granted as Boolean) {
                                mvpPresenter.location()
                            } else mvpPresenter.category()
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
            }
        }).setLayoutState(1)
    }

    override fun initEvent() {
        cvSearch.setOnClickListener {
            startIntent(SearchActivity::class.java)
        }

        tabLayout.setOnTabSelectListener(this)

        ivIssue.setOnClickListener {
            if (UserUtil.isLogin()) {
                startIntent(IssueCircleFriendActivity::class.java)
            } else
                startIntent(LoginActivity::class.java)
        }
    }

    companion object {
        fun getInstance() = HomePageFragment()
    }

    fun categorySucceed(bean: CategoryBean, cityCode: String, cityName: String) {
        // Both lists are cleared first so a repeated load replaces the tabs instead of appending
        // duplicates; null data leaves zero tabs.
        fragmentList.clear()
        titleList.clear()
        bean.data?.let {
            it.forEach { category ->
                // The region category is shown under the located city's name, and skipped when no city is known
                if (category.name == "地区" && cityCode.isBlank() && cityName.isBlank()) return@forEach
                // If only one of city code and city name is blank, the region tab is still added.
                // For example, with city name "Hangzhou" and code "330100", the region tab is
                // titled Hangzhou and its fragment receives both values, while every other tab
                // gets an empty code and its own name.
                titleList.add(if (category.name == "地区") cityName else category.name)
                fragmentList.add(HomeListFragment.getInstance(category.id,
                    if (category.name == "地区") cityCode else "",
                    if (category.name == "地区") cityName else category.name))
            }
        }
        // Titles and fragments were appended in the same loop, so their indices line up for the
        // tab layout.
        tabLayout.setViewPager(viewPager, titleList.toTypedArray())
        adapter.notifyDataSetChanged()
        loadLayout.showSucceed()
    }

    fun locationError() {
        mvpPresenter.category()
    }

    fun locationSucceed(aMapLocation: AMapLocation) {
        // Longitude goes before latitude, both as strings; the city name is carried through and
        // comes back in cityCodeSucceed.
        mvpPresenter.cityCode(aMapLocation.longitude.toString(), aMapLocation.latitude.toString(), aMapLocation.city)
    }

    fun cityCodeSucceed(bean: CityCodeBean, cityName: String) {
        // The returned data is passed on as the city code.
        mvpPresenter.category(bean.data, cityName)
    }

    override fun onTabReselect(position: Int) {
    }

    override fun onTabSelect(position: Int) {
        // Releases all videos on a tab switch so a video from the previous tab stops playing.
        GSYVideoManager.releaseAllVideos()
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_home_page
    }

    fun categoryError() {
        loadLayout.showFailed()
    }

    fun cityCodeError() {
        mvpPresenter.category()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
