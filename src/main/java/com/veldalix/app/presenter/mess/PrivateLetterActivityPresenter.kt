/*
 * Drives PrivateLetterActivity. It fetches the private letter list and marks letters as read, and
 * both calls go through MessModel with an empty request map. The list call passes its isUpdate
 * flag through to the view on both outcomes. setRead shows a loading dialog and signals the view
 * only on success.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.PrivateLetterListBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.PrivateLetterActivity
import com.belnofen.housekeep.net.NetObserver

class PrivateLetterActivityPresenter : BasePresenter<PrivateLetterActivity, MessModel>() {

    override fun initModel(): Class<MessModel> = MessModel::class.java

    /**
     * isUpdate does not change the request. It is only carried back to the view, and it defaults
     * to false.
     */
    fun privateLetterList(isUpdate :Boolean = false) {
        val request = mapOf<String, String>()
        getModel().privateLetterList(request, getView()!!.lifeSubject, object : NetObserver<PrivateLetterListBean>() {
            override fun onNext(code: Int, message: String?, bean: PrivateLetterListBean) {
                getView()?.privateLetterList(bean, true,isUpdate)
            }

            override fun onError(errType: Int, errMessage: String?) {
                getView()?.privateLetterList(null, false,isUpdate)
            }

        })
    }

    /**
     * The view's setRead runs only after the server call succeeds. A failure leaves the view
     * untouched.
     */
    fun setRead() {
        val request = mapOf<String, String>()
        getModel().setRead(request, getView()!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                getView()?.setRead()
            }

        })
    }
}
