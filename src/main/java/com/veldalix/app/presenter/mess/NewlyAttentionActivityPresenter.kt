/*
 * Serves NewlyAttentionActivity with two MessModel requests: a paged list of new followers and a
 * follow action for a single user. Each builds a string map, ties the call to the view's
 * lifeSubject, and reports back through the activity.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.MyFonsBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.NewlyAttentionActivity
import com.belnofen.housekeep.net.NetObserver

class NewlyAttentionActivityPresenter : BasePresenter<NewlyAttentionActivity, MessModel>() {

    override fun initModel(): Class<MessModel> = MessModel::class.java

    /**
     * getView()!! throws if the view is already detached when the call starts. The callbacks use
     * ?. because the view may be gone by the time the response arrives.
     */
    fun newlyAttention(pageNumber: Int, refreshType: Int) {
        val request = mapOf("pageNumber" to pageNumber.toString())
        getModel().newlyAttention(request, getView()!!.lifeSubject, object : NetObserver<MyFonsBean>() {
            override fun onNext(code: Int, message: String?, bean: MyFonsBean) {
                getView()?.newlyAttention(bean, refreshType, true)
            }

            // On failure the view gets null data and false, with the same refreshType it would get
            // on success.
            override fun onError(errType: Int, errMessage: String?) {
                getView()?.newlyAttention(null, refreshType, false)
            }
        })
    }

    /**
     * uId is returned to the view together with the response bean. No onError is overridden, so a
     * failed follow never calls the view.
     */
    fun follow(uId: Int) {
        val request = mapOf("uId" to uId.toString())
        // isLoadDialog = true shows a loading indicator for the request. Only the success path
        // reaches the view.
        getModel().follow(request, getView()!!.lifeSubject, object : NetObserver<FollowBean>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                getView()?.followSucceed(bean, uId)
            }
        })
    }
}
