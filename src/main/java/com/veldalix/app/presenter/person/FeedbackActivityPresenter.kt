/*
 * Sends the feedback text through PersonModel with the view's lifeSubject and calls
 * feedbackSucceed on success. No onError is overridden, so a failure reaches no view method here.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.FeedbackActivity
import com.belnofen.housekeep.net.NetObserver

class FeedbackActivityPresenter : BasePresenter<FeedbackActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * view!! throws if no view is attached when this is called.
     */
    fun feedback(content: String) {
        model.feedback(mapOf("content" to content), view!!.lifeSubject, object :
            NetObserver<BaseEntity>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.feedbackSucceed()
            }
        })
    }

}
