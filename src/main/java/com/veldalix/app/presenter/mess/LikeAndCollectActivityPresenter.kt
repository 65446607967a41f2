/*
 * Loads one page of like-and-collect notifications for LikeAndCollectActivity through MessModel
 * and passes the result back to the activity. refreshType is not used in the request; it is
 * returned to the view unchanged on both outcomes.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.LikeAndCollectBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.LikeAndCollectActivity
import com.belnofen.housekeep.net.NetObserver

class LikeAndCollectActivityPresenter : BasePresenter<LikeAndCollectActivity, MessModel>() {

    override fun initModel(): Class<MessModel> = MessModel::class.java

    fun likeAndCollect(pageNumber: Int, refreshType: Int) {
        val request = mapOf("pageNumber" to pageNumber.toString())
        getModel().likeAndCollect(request, getView()!!.lifeSubject, object : NetObserver<LikeAndCollectBean>() {
            override fun onNext(code: Int, message: String?, bean: LikeAndCollectBean) {
                getView()?.likeAndCollect(bean, refreshType, true)
            }

            // A failed request still reaches the view, with null data and a false flag, so the
            // view hears about every outcome.
            override fun onError(errType: Int, errMessage: String?) {
                getView()?.likeAndCollect(null, refreshType, false)
            }

        })
    }
}
