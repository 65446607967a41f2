/*
 * Requests the start page data for the welcome screen and stores a reply that has data under
 * "splash" through SPUtils. It then reports the result to WelcomeActivity, passing the isShow flag
 * unchanged to the success or error callback.
 */
package com.veldalix.app.presenter

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.util.SPUtils
import com.veldalix.app.WelcomeActivity
import com.veldalix.app.entity.StartPageBean
import com.veldalix.app.model.WelcomeModel
import com.belnofen.housekeep.net.NetObserver

class WelcomePresenter : BasePresenter<WelcomeActivity, WelcomeModel>() {

    override fun initModel(): Class<WelcomeModel> {
        return WelcomeModel::class.java
    }

    fun splash(isShow: Boolean){
        getModel()!!.splash(mapOf(),view!!.lifeSubject,object : NetObserver<StartPageBean>(){
            override fun onNext(code: Int, message: String?, bean: StartPageBean) {
                if(bean.data != null){
                    SPUtils.saveObject("splash",bean)
                }
                // The view is told of success even when bean.data is null, so it must handle an
                // empty start page.
                view?.splashSucceed(bean,isShow)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.splashError(isShow)
            }

        })
    }
}
