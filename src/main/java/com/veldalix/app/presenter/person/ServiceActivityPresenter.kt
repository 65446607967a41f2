/*
 * Fetches the service content for ServiceActivity with no parameters and passes the bean to the
 * screen. Failures get the observer's toast and are also reported to the screen.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.ServiceBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.ServiceActivity
import com.belnofen.housekeep.net.NetObserver

class ServiceActivityPresenter : BasePresenter<ServiceActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    fun service() {
        getModel().service(mapOf(),
                getView()!!.lifeSubject, object : NetObserver<ServiceBean>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: ServiceBean) {
                getView()?.serviceSucceed(bean)
            }

            override fun onError(errType: Int, errMessage: String?) {
                // The base handling runs first so its toast still shows, and then the view is told
                // about the error.
                super.onError(errType, errMessage)
                getView()?.serviceError()
            }
        })
    }
}
