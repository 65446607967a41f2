/*
 * Loads the user's team and deletes cards through PersonModel, reporting to MyTeamActivity. Both
 * calls throw NullPointerException if the view or its lifeSubject is null.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.MyTeamBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.MyTeamActivity
import com.belnofen.housekeep.net.NetObserver

class MyTeamActivityPresenter : BasePresenter<MyTeamActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    fun myTeam() {
        // Success and failure both end in myTeam, and the flag tells them apart: (bean, true) on
        // success, (null, false) on error.
        getModel().myTeam(emptyMap(), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<MyTeamBean>(){
            override fun onNext(code: Int, message: String?, bean: MyTeamBean) {
                view?.myTeam(bean, true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                // Unlike the gift screen, the base NetObserver error handling runs before the view
                // is told.
                super.onError(errType, errMessage)
                view?.myTeam(null, false)
            }
        })
    }

    fun deleteCard(id: Int) {
        // The id is sent as a string, so 12 becomes "12". On success the same Int is handed back
        // so the view knows which card went. Only success is handled here.
        getModel().deleteCard(mapOf("id" to id.toString()), view?.lifeSubject ?: throw NullPointerException(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.deleteCard(id)
            }
        })
    }
}
