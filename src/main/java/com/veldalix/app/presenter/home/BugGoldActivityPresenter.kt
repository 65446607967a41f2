/*
 * Starts a gold purchase through HomeModel and passes the server reply to BugGoldActivity. Both
 * methods send the same number and differ only in the payWay code. That code also goes first to
 * payGoodsSucceed, with the other path's bean set to null, so the view can tell which bean to
 * read. Failures are left to NetObserver's default handling.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.AliPayBean
import com.veldalix.app.entity.WxPayResp
import com.veldalix.app.model.HomeModel
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.belnofen.housekeep.net.NetObserver

class BugGoldActivityPresenter : BasePresenter<BugGoldActivity, HomeModel>() {

    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    fun bugGoldALi(number: Long) {
        getModel()!!.bugGoldALi(
            mapOf(
                "number" to "$number",
                "payWay" to "2"
            ), view!!.lifeSubject, object : NetObserver<AliPayBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: AliPayBean) {
                    view?.payGoodsSucceed(2,bean,null,number)
                }

            })
    }

    fun bugGoldWx(number: Long) {
        getModel()!!.bugGoldWx(
            mapOf(
                "number" to "$number",
                "payWay" to "1"
            ), view!!.lifeSubject, object : NetObserver<WxPayResp>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: WxPayResp) {
                    // number is handed back with the reply so the view knows the amount that was
                    // requested.
                    view?.payGoodsSucceed(1,null,bean,number)
                }

            })
    }
}
