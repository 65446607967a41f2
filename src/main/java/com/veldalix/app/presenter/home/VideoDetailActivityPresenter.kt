/*
 * Presenter that turns video-detail screen actions into HomeModel requests and hands each result
 * back to VideoDetailActivity. Each method builds a map of string parameters, passes the view's
 * lifeSubject with a NetObserver, and calls one view callback from that observer. Calls need an
 * attached view, since view!! throws NullPointerException otherwise. Results that arrive after the
 * view is gone are dropped through view?.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.FollowBean
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.WorksCommentBean
import com.veldalix.app.entity.WorksDetailBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.view.activity.home.VideoDetailActivity
import com.belnofen.housekeep.net.NetObserver

class VideoDetailActivityPresenter : BasePresenter<VideoDetailActivity, HomeModel>() {

    /**
     * Tells BasePresenter which model class backs this presenter.
     */
    override fun initModel(): Class<HomeModel> {

        return HomeModel::class.java
    }

    /**
     * On failure the view gets a null bean with false, so worksDetail in the view must accept
     * null.
     */
    fun worksDetail(pId: Int) {

        model.detail(mapOf("pId" to pId.toString())
                ,view!!.lifeSubject, object : NetObserver<WorksDetailBean>() {

            override fun onNext(code: Int, message: String?, bean: WorksDetailBean) {

                view?.worksDetail(bean, true)
            }

            override fun onError(errType: Int, errMessage: String?) {

                view?.worksDetail(null, false)
            }
        })
    }

    /**
     * isUpdate is never sent and is only echoed to both callbacks. For example, pId 7 and
     * pageNumber 2 send {"pId":"7","pageNumber":"2"}.
     */
    fun worksCommentList(pId: Int, pageNumber: Int, isUpdate: Boolean = false) {


        model.worksCommentList(mapOf("pId" to pId.toString(), "pageNumber" to pageNumber.toString())
                , view!!.lifeSubject, object : NetObserver<WorksCommentBean>() {

            override fun onNext(code: Int, message: String?, bean: WorksCommentBean) {

                view?.worksCommentList(true, bean, isUpdate)
            }

            override fun onError(errType: Int, errMessage: String?) {

                view?.worksCommentList(false, null, isUpdate)
            }

        })
    }

    /**
     * Only onNext is overridden, so failures get NetObserver's default handling and no view
     * callback. The uId is passed back for the view to use.
     */
    fun follow(uId: Int) {

        model.follow(mapOf("uId" to uId.toString()), view!!.lifeSubject, object : NetObserver<FollowBean>(isLoadDialog = true) {

            override fun onNext(code: Int, message: String?, bean: FollowBean) {

                view?.followSucceed(bean, uId)
            }
        })
    }

    /**
     * Only pId and weight go to the server; position, which defaults to 0, is only echoed to
     * likeSucceed.
     */
    fun like(pId: Int, weight: Int, position: Int = 0) {

        model.like(mapOf("pId" to pId.toString(),"weight" to weight.toString()), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true) {

            override fun onNext(code: Int, message: String?, bean: LikeBean) {

                view?.likeSucceed(pId,bean, weight,position)
            }
        })
    }

    fun collect(pId: Int) {

        // The weight is always "1" here, unlike like, which sends the caller's value.
        model.collect(mapOf("pId" to pId.toString(),"weight" to "1"), view!!.lifeSubject, object : NetObserver<LikeBean>(isLoadDialog = true) {

            override fun onNext(code: Int, message: String?, bean: LikeBean) {

                view?.collectSucceed(pId,bean)
            }

            override fun onError(errType: Int, errMessage: String?) {
                // The default error handling runs first, then the view is told through
                // collectError.
                super.onError(errType, errMessage)

                view?.collectError()
            }

        })
    }

    fun giftList(pId: Int,) {

        // The request carries no parameters; pId is only handed to the giftList callback.
        model.giftList(emptyMap(), view!!.lifeSubject, object : NetObserver<GiftListBean>(isLoadDialog = true) {

            override fun onNext(code: Int, message: String?, bean: GiftListBean) {

                view?.giftList(bean,pId)
            }

        })
    }

    fun sendGift(pId: Int,gId:Int,number:Int) {

        // The device value is fixed at "1". For example, pId 3, gId 5 and number 2 send
        // {"device":"1","pId":"3","gId":"5","number":"2"}.
        model.sendGift(mapOf("device" to "1","pId" to pId.toString(),"gId" to gId.toString(),"number" to number.toString()), view!!.lifeSubject, object : NetObserver<BaseEntity>(isLoadDialog = true) {

            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

                view?.sendGiftSucceed()
            }

        })
    }

    fun shareCount(pId: Int) {

        // Unlike follow, like, collect and the gift calls, this observer is built without
        // isLoadDialog = true.
        model.shareCount(mapOf("pId" to pId.toString()), view!!.lifeSubject, object : NetObserver<BaseEntity>() {

            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

                view?.shareCount()
            }

        })
    }

    fun deletePush(pId: Int) {

        // On success the view's pushSucceed is called, and errors get the default handling.
        model.deletePush(mapOf("pId" to pId.toString()), view!!.lifeSubject, object : NetObserver<BaseEntity>() {

            override fun onNext(code: Int, message: String?, bean: BaseEntity) {

                view?.pushSucceed()
            }

        })
    }

}
