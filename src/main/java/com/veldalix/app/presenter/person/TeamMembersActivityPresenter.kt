/*
 * Loads paged lists of team members and follows a member for TeamMembersActivity through
 * PersonModel, tying each request to the view's lifeSubject. Both methods use view with !! when
 * they send the request, so they must be called while the view is attached.
 */
package com.veldalix.app.presenter.person

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.TeamMembersBean
import com.veldalix.app.model.PersonModel
import com.veldalix.app.view.activity.person.TeamMembersActivity
import com.belnofen.housekeep.net.NetObserver

class TeamMembersActivityPresenter : BasePresenter<TeamMembersActivity, PersonModel>() {
    override fun initModel(): Class<PersonModel> = PersonModel::class.java

    /**
     * Sends the page number as a string and passes refreshType through unchanged. Errors still
     * call teamMembersList, with null and false, so the view always hears back for that refresh.
     */
    fun teamMembers(pageNumber:Int,refreshType:Int){
        model.teamMembers(mapOf("pageNumber" to pageNumber.toString()),view!!.lifeSubject, object : NetObserver<TeamMembersBean>(false) {
            override fun onNext(code: Int, message: String?, bean: TeamMembersBean) {
                view?.teamMembersList(bean,refreshType,true)
            }

            override fun onError(errType: Int, errMessage: String?) {
                view?.teamMembersList(null,refreshType,false)
            }
        })
    }

    /**
     * The uId passed in is handed to followSucceed along with the response, so the view can match
     * the result to the member that was followed.
     */
    fun follow(uId:Int){
        model.follow(mapOf("uId" to uId.toString()),view!!.lifeSubject, object : NetObserver<FollowBean>(isToast = true) {
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                view?.followSucceed(bean,uId)
            }
        })
    }
}
