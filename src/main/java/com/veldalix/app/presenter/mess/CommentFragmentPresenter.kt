/*
 * Loads pages of comments, sends likes, and shows a bottom menu for a single comment. Comment
 * results return to the view together with the refreshType that was asked for and a flag: true
 * with the bean on success, or false with null on error. The menu maps item positions in
 * BaseConstant.BottomDiaArray.comment to view actions and closes itself after any tap.
 */
package com.veldalix.app.presenter.mess

import android.view.View
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.widget.view.BottomMenuDialog
import com.veldalix.app.BaseConstant
import com.veldalix.app.entity.CommentBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.model.MessModel
import com.veldalix.app.view.fragment.message.CommentFragment
import com.belnofen.housekeep.net.NetObserver

class CommentFragmentPresenter : BasePresenter<CommentFragment, MessModel>() {

    override fun initModel(): Class<MessModel> {
        return MessModel::class.java
    }

    /**
     * Assigned in showMenu just before show, so the click listeners can use it once the dialog is
     * open; each call replaces the earlier dialog.
     */
    private lateinit var bottomMenuDialog: BottomMenuDialog
    /**
     * The page number is sent as a string; refreshType is never sent to the server and is only
     * echoed back to the view.
     */
    fun commentList(pageNumber: Int, refreshType: Int) {
        model.commentList(
            mapOf("pageNumber" to pageNumber.toString()),
            view!!.lifeSubject, object :
                NetObserver<CommentBean>() {
                override fun onNext(code: Int, message: String?, bean: CommentBean) {
                    view?.commentList(bean, refreshType, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.commentList(null, refreshType, false)
                }
            }
        )
    }

    /**
     * The weight field is always the fixed string "2" here; the LikeBean goes to likeSucceed.
     */
    fun like(id: Int) {
        model.like(
            mapOf("id" to id.toString(), "weight" to "2"),
            view!!.lifeSubject,
            object :
                NetObserver<LikeBean>(null, true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    view?.likeSucceed(bean)
                }
            }
        )
    }

    fun showMenu(id: Int, userId: Int) {
        // Without a context there is nothing to build a dialog from, so the menu is not shown.
        if (view?.context == null) {
            return
        }
        val builder = BottomMenuDialog.Builder(view?.context)
        // Item 0 calls likeClick and item 1 calls replyClick; any further item only closes the
        // menu.
        for ((index, item) in BaseConstant.BottomDiaArray.comment.withIndex()) {
            builder.addMenu(item, View.OnClickListener {
                if (index == 0) {
                    view?.likeClick(id)
                }
                if (index == 1) {
                    view?.replyClick(id, userId)
                }
                bottomMenuDialog.dismiss()
            })
        }
        bottomMenuDialog = builder.create()
        bottomMenuDialog.show()
    }
}
