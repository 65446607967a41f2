/*
 * Presenter for the user search fragment with one action: following a user through PersonModel and
 * returning the FollowBean, together with the uId, to the fragment.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.fragment.home.SearchUserFragment
import com.belnofen.housekeep.net.NetObserver

class SearchUserFragmentPresenter : BasePresenter<SearchUserFragment, PersonModel>() {
    override fun initModel(): Class<PersonModel> {
        return PersonModel::class.java
    }

    /**
     * uId is echoed to followSucceed so the fragment knows which user row the result is for.
     */
    fun follow(uId: Int) {
        getModel().follow(
            mapOf("uId" to uId.toString()),
            getView()!!.lifeSubject,
            object : NetObserver<FollowBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: FollowBean) {
                    getView()?.followSucceed(bean, uId)
                }
            }
        )
    }

}
