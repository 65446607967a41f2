/*
 * Marks every locally stored push message as read and shows the list. It takes no network call and
 * reads and writes only the "push_list" entry in SPUtils. The list goes to the view after the
 * write-back, even when it is null.
 */
package com.veldalix.app.presenter.mess

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.activity.mess.InformMessageActivity

class InformMessageActivityPresenter : BasePresenter<InformMessageActivity, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }


    fun informMess(refreshType: Int) {
        val list =
            SPUtils.getObject(
                "push_list", InformMessBean::class.java
            ) as? InformMessBean
        // If nothing is stored, or the stored value is not an InformMessBean, the safe cast gives
        // null: nothing is written, and the view receives null.
        list?.pushList?.forEach {
            it.read = true
        }
        if (list != null) {
            SPUtils.saveObject(
                "push_list",
                list
            )
        }
        view?.informMess(list, refreshType)
    }


}
