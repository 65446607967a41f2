/*
 * Sends each request of the detail screen through HomeModel and hands the result back to
 * AskDetailActivity. Every call builds a map of string parameters and passes the view's
 * lifeSubject, so it throws through view!! if no view is attached. The callbacks use view?., so if
 * the view is gone by the time the reply arrives, the result is skipped. Only the detail, comment
 * list and collect calls report failures to the view; the other calls leave errors to
 * NetObserver's default handling.
 */
package com.veldalix.app.presenter.home

import android.view.View
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.view.activity.home.AskDetailActivity
import com.belnofen.housekeep.net.NetObserver

class AskDetailActivityPresenter : BasePresenter<AskDetailActivity, HomeModel>() {

    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * 详情
     */
    fun worksDetail(pId: Int) {
        getModel()!!.detail(
            mapOf(
                "pId" to "$pId"
            ), view!!.lifeSubject, object : NetObserver<WorksDetailBean>() {
                override fun onNext(code: Int, message: String?, bean: WorksDetailBean) {
                    // The boolean tells the view whether bean can be used; on failure the view
                    // gets null together with false.
                    view?.worksDetail(bean, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.worksDetail(null, false)
                }

            })
    }

    /**
     * 评论列表
     */
    fun worksCommentList(
        pId: Int,
        pageNumber: Int,
        isUpdate: Boolean = false,
        cId: Int = 0
    ) {
        // isUpdate turns on the loading dialog and is echoed back unchanged with cId in both
        // callbacks. With the defaults, the view receives false and 0.
        getModel()!!.worksCommentList(
            mapOf(
                "pId" to "$pId",
                "pageNumber" to "$pageNumber"
            ), view!!.lifeSubject, object : NetObserver<WorksCommentBean>(isLoadDialog = isUpdate) {
                override fun onNext(code: Int, message: String?, bean: WorksCommentBean) {
                    view?.worksCommentList(true, bean, isUpdate, cId)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    view?.worksCommentList(false, null, isUpdate, cId)
                }

            })
    }

    /**
     * 关注
     */
    fun follow(uId: Int) {
        getModel()!!.follow(mapOf("uId" to "$uId"), view!!.lifeSubject, object : NetObserver<FollowBean>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: FollowBean) {
                // uId is passed back so the view can match the result to the user it asked to
                // follow.
                view?.followSucceed(bean, uId)
            }

        })
    }

    /**
     * 点赞
     */
    fun like(pId: Int, weight: Int, likeView: View) {
        getModel()!!.like(
            mapOf(
                "pId" to "$pId",
                "weight" to "$weight"
            ), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    // likeView and weight are handed back as they came in, so the view can update
                    // the same widget and knows which weight it sent.
                    view?.likeSucceed(pId, bean, weight, likeView)
                }

            })
    }

    /**
     * 收藏
     */
    fun collect(pId: Int) {
        // collect reuses LikeBean for its reply and always sends weight "1", while like() takes
        // its weight from the caller.
        getModel()!!.collect(
            mapOf(
                "pId" to "$pId",
                "weight" to "1"
            ), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    view?.collectSucceed(pId, bean)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    // super.onError runs first, so NetObserver's default error handling still
                    // happens before the view is told through collectError.
                    super.onError(errType, errMessage)
                    view?.collectError()
                }
            })
    }

    /**
     * 分享统计
     */
    fun shareCount(pId: Int) {
        getModel()!!.shareCount(mapOf("pId" to "$pId"), view!!.lifeSubject, object : NetObserver<BaseEntity>() {
            // The reply is ignored, and errors fall to NetObserver's default handling.
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

            }
        })
    }

    /**
     * 删除发布
     */
    fun deletePush(pId: Int) {
        getModel()!!.deletePush(mapOf("pId" to "$pId"), view!!.lifeSubject, object : NetObserver<BaseEntity>() {
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                // pushSucceed gets no arguments, so the view must already know which pId it
                // deleted.
                view?.pushSucceed()
            }
        })
    }
}
