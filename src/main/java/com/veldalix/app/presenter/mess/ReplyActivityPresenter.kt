/*
 * Posts a reply to a comment through MessModel and tells ReplyActivity once the server accepts it,
 * with the target user id sent only when one is given.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.belnofen.housekeep.net.NetObserver

class ReplyActivityPresenter : BasePresenter<ReplyActivity, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    fun commentReply(cId: Int, content: String, uId: Int) {
        val params = mutableMapOf("cId" to cId.toString(), "content" to content)
        // -1 means no target user
        if (uId != -1) params["uId"] = uId.toString()
        model.commentReply(
            params, view!!.lifeSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    view?.commentReplySucceed()
                }
            }
        )
    }
}
