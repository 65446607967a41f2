/*
 * Presenter for the verification-type screen; it only names PersonModel as its model and makes no
 * requests of its own.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.ApproveTypeActivity

class ApproveTypeActivityPresenter : BasePresenter<ApproveTypeActivity, PersonModel> () {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }
}
