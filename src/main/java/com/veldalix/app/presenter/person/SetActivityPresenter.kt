/*
 * Ties the settings screen to PersonModel through initModel and adds no requests of its own.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.SetActivity

class SetActivityPresenter : BasePresenter<SetActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }
}
