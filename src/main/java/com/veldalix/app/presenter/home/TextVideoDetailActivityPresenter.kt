/*
 * Presenter for the text/video works detail activity; it loads a work and its comments through
 * HomeModel and sends follow, like, collect, gift, share-count and delete requests. Each method
 * builds a map of string values, passes the activity's lifeSubject, and hands the activity the
 * result through a callback. Only worksDetail, worksCommentList and collect override onError, so
 * only those report failures to the activity. Values the server does not need, such as isUpdate
 * and position, are captured in the observer and echoed back. Methods must be called while a view
 * is attached because of getView()!!.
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
import com.veldalix.app.view.activity.home.TextVideoDetailActivity
import com.belnofen.housekeep.net.NetObserver

class TextVideoDetailActivityPresenter :
    BasePresenter<TextVideoDetailActivity, HomeModel>() {
    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * Success calls worksDetail(bean, true) and failure calls worksDetail(null, false), so the
     * activity's handler must accept a null bean and branch on the flag.
     */
    fun worksDetail(pId:Int){
        getModel().detail(
            map = mapOf("pId" to pId.toString()),
            lifecycleSubject =getView()!!.lifeSubject,
            observer = object : NetObserver<WorksDetailBean>() {
                override fun onNext(code: Int, message: String?, bean: WorksDetailBean) {
                    getView()?.worksDetail(bean, true)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    getView()?.worksDetail(null, false)
                }
            }
        )
    }

    /**
     * isUpdate is not sent to the server; it is passed back on both success and error so the
     * activity can tell which kind of load finished. Example: worksCommentList(7, 2) sends pId
     * "7", pageNumber "2" and returns isUpdate false.
     */
    fun worksCommentList(pId:Int, pageNumber:Int, isUpdate: Boolean=false) {
        getModel().worksCommentList(
            map = mapOf(
                "pId" to pId.toString(),
                "pageNumber" to pageNumber.toString()
            ),
            lifecycleSubject =getView()!!.lifeSubject,
            observer = object : NetObserver<WorksCommentBean>() {
                override fun onNext(code: Int, message: String?, bean: WorksCommentBean) {
                    getView()?.worksCommentList(true, bean,isUpdate)
                }

                override fun onError(errType: Int, errMessage: String?) {
                    getView()?.worksCommentList(false,null,isUpdate)

                }
            }
        )
    }

    /**
     * Same request as the user search follow, with uId echoed to followSucceed.
     */
    fun follow(uId: Int) {
        getModel().follow(mapOf("uId" to uId.toString()), getView()!!.lifeSubject,
            object : NetObserver<FollowBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: FollowBean) {
                    getView()?.followSucceed(bean, uId)
                }
            })
    }

    /**
     * position is only echoed back, with a default of 0. Example: like(42, 1, 3) sends pId "42"
     * and weight "1", then calls likeSucceed(42, bean, 1, 3).
     */
    fun like(pId: Int, weight: Int, position: Int=0) {
        getModel().like(
            mapOf("pId" to pId.toString(), "weight" to weight.toString()),
            getView()!!.lifeSubject,
            object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    getView()?.likeSucceed(pId, bean, weight,position)
                }
            })
    }

    fun collect(pId: Int) {
        getModel().collect(
            mapOf("pId" to pId.toString(), "weight" to "1"),
            getView()!!.lifeSubject,
            object : NetObserver<LikeBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: LikeBean) {
                    getView()?.collectSucceed(pId, bean)
                }

                // super.onError runs first so the base observer's error handling still happens
                // before the activity is told through collectError.
                override fun onError(errType: Int, errMessage: String?) {
                    super.onError(errType, errMessage)
                    getView()?.collectError()
                }
            })
    }

    /**
     * The request map is empty, and pId is only carried back to giftList.
     */
    fun giftList(pId: Int) {
        getModel().giftList(
            mapOf(),
            getView()!!.lifeSubject,
            object : NetObserver<GiftListBean>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: GiftListBean) {
                    getView()?.giftList(bean, pId)
                }
            })

    }

    /**
     * device is fixed at "1", and a successful response triggers sendGiftSucceed() without reading
     * the body.
     */
    fun sendGift(pId: Int, gId: Int, number: Int) {
        getModel().sendGift(
            mapOf(
                "device" to "1",
                "pId" to pId.toString(),
                "gId" to gId.toString(),
                "number" to number.toString()
            ),
            getView()!!.lifeSubject,
            object : NetObserver<BaseEntity>(isLoadDialog = true) {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    getView()?.sendGiftSucceed()
                }
            })
    }

    /**
     * Unlike the fragment version, success here calls shareCount() on the activity; the observer
     * is built without isLoadDialog.
     */
    fun shareCount(pId: Int) {
        getModel().shareCount(mapOf("pId" to pId.toString()), getView()!!.lifeSubject,
            object : NetObserver<BaseEntity>() {
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    getView()?.shareCount()
                }
            })
    }

    /**
     * Only success is reported, through pushSucceed(); errors are left to the base NetObserver.
     */
    fun deletePush(pId: Int){
        getModel().deletePush(mapOf("pId" to pId.toString()),getView()!!.lifeSubject,
            object : NetObserver<BaseEntity>(){
                override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                    getView()?.pushSucceed()
                }
            })
    }

}
