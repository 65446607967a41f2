/*
 * Serves the chat settings screen. It loads the settings for a user and sends follow and forbid
 * requests. Each call sends only the uId, through MessModel and the view's lifeSubject. chatSet
 * reports both success and failure through the same view method, while follow and forbid only
 * forward results that succeed.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.veldalix.app.entity.ChatSetBean
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.ForbidBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.ChatSettingsActivity
import com.belnofen.housekeep.net.NetObserver

class ChatSettingsActivityPresenter: BasePresenter<ChatSettingsActivity, MessModel>() {
    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    fun chatSet(uId:String) {
        model.chatSet(
            mapOf("uId" to uId),
            view!!.lifeSubject, object :
                NetObserver<ChatSetBean>() {
                override fun onNext(code: Int, message: String?, bean: ChatSetBean) {
                    view?.chatSet(bean, true)
                }

                // A failure still calls chatSet, with a null bean and the same true flag as
                // success, so the view must handle a null bean.
                override fun onError(errType: Int, errMessage: String?) {
                    view?.chatSet(null, true)
                }
            }
        )
    }

    fun follow(uId:String) {
        model.follow(
            mapOf("uId" to uId),
            view!!.lifeSubject, object :
                NetObserver<FollowBean>(null, true) {
                override fun onNext(code: Int, message: String?, bean: FollowBean) {
                    view?.followSucceed(bean)
                }
            }
        )
    }

    fun forbid(uId:String) {
        model.forbid(
            mapOf("uId" to uId),
            view!!.lifeSubject, object :
                NetObserver<ForbidBean>(null, true) {
                override fun onNext(code: Int, message: String?, bean: ForbidBean) {
                    view?.forbidSucceed(bean)
                }
            }
        )
    }
}
