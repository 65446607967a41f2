/*
 * Fetches the start page data for the main screen in the background and keeps it for a later
 * launch. A reply with data is stored under the key "splash" through SPUtils, and a non-empty
 * cover URL is preloaded into Glide's disk cache. splash() needs an attached view for its
 * lifeSubject and context.
 */
package com.veldalix.app.presenter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.sylario.frame.base.presenter.BasePresenter
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.util.SPUtils
import com.renvalor.news.MainActivity
import com.veldalix.app.entity.StartPageBean
import com.veldalix.app.model.MainModel
import com.belnofen.housekeep.net.NetObserver

class MainActivityPresenter : BasePresenter<MainActivity, MainModel>() {

    override fun initModel(): Class<MainModel> {
        return MainModel::class.java
    }

    fun splash(){
        // view!! throws if no view is attached when splash() is called.
        getModel()!!.splash(mapOf(),view!!.lifeSubject,object : NetObserver<StartPageBean>(false){
            override fun onNext(code: Int, message: String?, bean: StartPageBean) {
                // Only a reply that carries data overwrites the stored "splash" object, so a reply
                // with null data keeps the earlier one.
                if(bean.data != null){
                    SPUtils.saveObject("splash",bean)
                }

                // Preload the splash cover into the disk cache for the next launch
                view?.context?.let {
                    val cover =  bean.data?.splash?.cover
                    // DiskCacheStrategy.ALL keeps the image on disk, so a later launch can show
                    // the cover without downloading it again.
                    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    if (CommonUtil.isNoEmpty(cover)) {
                        Glide.with(it).load(cover).apply(requestOptions).preload()
                    }
                }
            }

            // Failures are ignored here: nothing is saved and the view is not told.
            override fun onError(errType: Int, errMessage: String?) {

            }

        })
    }
}
