/*
 * Presenter for the home list fragment that loads pages of works and sends like, collect, gift and
 * share requests. Each method builds a string parameter map, calls the matching HomeModel method
 * with the fragment's lifecycle subject, and passes the parsed bean back to a view callback.
 * Because each method calls view!!, the presenter must be attached first.
 */
package com.veldalix.app.presenter.home

import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.entity.BaseEntity
import com.veldalix.app.entity.GiftListBean
import com.veldalix.app.entity.LikeBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.model.HomeModel
import com.veldalix.app.view.fragment.home.HomeListFragment
import com.belnofen.housekeep.net.NetObserver

class HomeListFragmentPresenter : BasePresenter<HomeListFragment, HomeModel>() {
    override fun initModel(): Class<HomeModel> {
        return HomeModel::class.java
    }

    /**
     * refreshType is not sent to the server. It is only passed back to the view with the result,
     * so the view can tell which kind of load finished.
     */
    fun worksList(category: Int, cityCode: String, pageNumber: Int, refreshType: Int){
        val parameter = mutableMapOf<String,String>()
        parameter["category"] = "$category"
        parameter["pageNumber"] = "$pageNumber"
        // A blank cityCode, for example "" or "  ", leaves the key out of the map instead of
        // sending an empty value.
        if (cityCode.isNotBlank()){
            parameter["cityCode"] = cityCode
        }

        model.worksList(parameter,view!!.getLifeSubject(), object : NetObserver<UserPublishBean>() {
            override fun onNext(code: Int, message: String?, bean: UserPublishBean) {
                view?.worksList(bean, true, refreshType)
            }

            // On failure the view still gets a worksList call, with a null bean and false, so it
            // can end its loading state for the same refreshType.
            override fun onError(errType: Int, errMessage: String?) {
                view?.worksList(null, false, refreshType)
            }

        })
    }

    fun giftList(pId: Int){
       // The gift list request carries no parameters. pId is only handed back to the view, so the
       // view knows which work the list is for.
       model.giftList(mapOf(),view!!.getLifeSubject(), object : NetObserver<GiftListBean>(isLoadDialog = true){
           override fun onNext(code: Int, message: String?, bean: GiftListBean) {
               view?.giftList(bean, pId)
           }

       })
    }

    fun like(pId: Int){
        // like and collect send the same fixed weight of "1" alongside pId.
        model.like(mapOf("pId" to "$pId","weight" to "1"),view!!.getLifeSubject(), object : NetObserver<LikeBean>(isLoadDialog = true) {
            override fun onNext(code: Int, message: String?, bean: LikeBean) {
                view?.likeSucceed(pId, bean)
            }
        })
    }

    fun collect(pId: Int){
        model.collect(mapOf("pId" to "$pId","weight" to "1"),view!!.getLifeSubject(), object : NetObserver<LikeBean>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: LikeBean) {
                view?.collectSucceed(pId,bean)
            }
        })
    }

    fun sendGift(pId: Int, gId: Int, number: Int){
        // The device value is fixed at "1", and pId, gId and number are sent as strings.
        model.sendGift(mapOf("device" to "1","pId" to "$pId","gId" to "$gId","number" to "$number"),view!!.getLifeSubject(), object : NetObserver<BaseEntity>(isLoadDialog = true){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                view?.sendGiftSucceed()
            }

        })
    }

    fun shareCount(pId: Int){
        // This call uses the NetObserver default, unlike the calls above that pass isLoadDialog =
        // true.
        model.shareCount(mapOf("pId" to "$pId"),view!!.getLifeSubject(), object : NetObserver<BaseEntity>(){
            override fun onNext(code: Int, message: String?, bean: BaseEntity) {
                // The share count only needs to be reported; the result is ignored.
            }

        })
    }

}
