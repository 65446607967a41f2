/*
 * Runs the search screen: three paged searches, a hot-terms request and a search history stored on
 * the device. Content and ask searches share HomeModel.searchContentAsk; they differ by sType ("1"
 * or "2") and by whether type is sent. User search uses sType "3". Each paged search echoes
 * refreshType back to the activity with a success flag, and on error passes a null bean, so one
 * view method handles both outcomes. History is a JSON string list in SPUtils under
 * "search_history".
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.util.SPUtils
import com.google.gson.Gson
import com.veldalix.app.entity.SearchHotBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.view.activity.home.SearchActivity
import com.belnofen.housekeep.net.NetObserver

class SearchActivityPresenter : BasePresenter<SearchActivity, HomeModel>() {
    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * All values are sent as strings, e.g. pageNumber 2, seq 0 and type 1 become "2", "0" and "1".
     * Only this search sends type.
     */
    fun searchContent(key: String, pageNumber: Int, seq: Int, type: Int, refreshType: Int) {
        model.searchContentAsk(
            mapOf(
                "pageNumber" to pageNumber.toString(),
                "sType" to "1",
                "key" to key,
                "seq" to seq.toString(),
                "type" to type.toString()
            ),
            view!!.lifeSubject,
            object : NetObserver<UserPublishBean>() {
                override fun onNext(code: Int, message: String?, bean: UserPublishBean) {
                    view?.searchContent(bean, refreshType, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    // On error the same view method gets a null bean, false, and the caller's
                    // refreshType unchanged.
                    view?.searchContent(null, refreshType, false)
                }
            })
    }


    fun searchUser(key: String, pageNumber: Int, refreshType: Int) {
        model.searchUser(
            mapOf(
                "pageNumber" to pageNumber.toString(),
                "key" to key,
                "sType" to "3"
            ),
            view!!.lifeSubject,
            object : NetObserver<SearchUserBean>() {
                override fun onNext(code: Int, message: String?, bean: SearchUserBean) {
                    view?.searchUser(bean, refreshType, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.searchUser(null, refreshType, false)
                }
            })
    }


    fun searchAsk(key: String, pageNumber: Int, seq: Int, refreshType: Int) {
        model.searchContentAsk(
            mapOf(
                "pageNumber" to pageNumber.toString(),
                "sType" to "2",
                "key" to key,
                "seq" to seq.toString()
            ),
            view!!.lifeSubject,
            object : NetObserver<UserPublishBean>() {
                override fun onNext(code: Int, message: String?, bean: UserPublishBean) {
                    view?.searchAsk(bean, refreshType, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.searchAsk(null, refreshType, false)
                }
            })
    }


    /**
     * No onError override, so only a successful reply reaches the view.
     */
    fun searchHot() {
        model.searchHot(
            mapOf(),
            view!!.lifeSubject,
            object : NetObserver<SearchHotBean>(isLoadDialog = false) {
                override fun onNext(code: Int, message: String?, bean: SearchHotBean) {
                    view?.searchHot(bean)
                }
            })
    }

    /**
     * Returns the stored list as-is, in insertion order.
     */
    fun getSearchHistory(): ArrayList<String> {
        return SPUtils.getDataList("search_history")
    }

    /**
     * Appends key only if it is absent, then rewrites the whole list as JSON. A duplicate leaves
     * storage and order unchanged, and the list is returned either way. E.g. history [a, b] plus b
     * returns [a, b]; plus c saves and returns [a, b, c].
     */
    fun addSearchHistory(key: String): List<String> {
        val searchHistory = SPUtils.getDataList<String>("search_history")
        // contains compares by string equality, so keys that differ only in case are stored
        // separately.
        if (!searchHistory.contains(key)) {
            searchHistory.add(key)
            SPUtils.put(
                "search_history",
                Gson().toJson(searchHistory)
            )
        }
        return searchHistory
    }
}
