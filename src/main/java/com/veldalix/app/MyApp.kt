/*
 * Application subclass that stores itself as the process-wide instance and, in onCreate, sets up
 * the app's libraries one after another: toasts, logging, Retrofit, screen-size adaptation,
 * network state, the preference store, MobSDK, Bugly crash reporting, image preview, swipe
 * handling and the video player's options. Any base-URL override is applied before Retrofit is set
 * up, and the preference store is ready before any screen reads cached values.
 */
package com.veldalix.app

import android.app.Application
import android.support.v7.widget.CardView
import android.widget.ImageView
import com.sylario.frame.util.ImagePerViewUtil
import com.sylario.frame.util.LogUtil
import com.sylario.frame.util.NetworkUtil
import com.sylario.frame.util.SPUtils
import com.sylario.frame.util.SwipeUtil
import com.sylario.frame.util.ToastUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.mob.MobSDK
import com.belnofen.housekeep.net.Api
import com.belnofen.housekeep.net.RetrofitUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import me.jessyan.autosize.AutoSizeConfig
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MyApp : Application() {

    companion object {
        private var instance: MyApp? = null

        /**
         * Throws NullPointerException when called before onCreate has stored the instance, so code
         * that runs earlier in process start must not use it.
         */
        fun instance(): MyApp {
            if (instance == null) {
                throw NullPointerException()
            }
            return instance!!
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Stored first so that any initialiser below that calls instance() finds it.
        instance = this
        // The backend's address: one setting, read once here; today's addresses when it is not set.
        System.getProperty("api.base.url")?.let { Api.BASE_URL = it; Api.FILE_BASE_URL = it }
        ToastUtil.init(this)
        LogUtil.init(false)
        RetrofitUtil.init(this)
        initAutoSize()
        NetworkUtil.init(this)
        SPUtils.init(this, BaseConstant.CacheKey.SP_NAME)
        MobSDK.init(this)
        //Bugly
        CrashReport.initCrashReport(
            this,
            "YOUR_BUGLY_APP_ID",
            false
        )
        ImagePerViewUtil.init()
        //SwipeUtil注册
        SwipeUtil.init(
            this,
            listOf(
                ImageView::class.java,
                RoundedImageView::class.java,
                CardView::class.java
            )
        )
        //支持拖动进度
        val gsyVideoOption = GSYVideoManager.instance()
        // This one-entry list replaces the player manager's option list; the ijk option
        // enable-accurate-seek set to 1 makes seeking land on the requested position instead of a
        // nearby keyframe.
        val list = ArrayList<VideoOptionModel>()
        val videoOptionModel =
            VideoOptionModel(
                IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "enable-accurate-seek",
                1
            )
        list.add(videoOptionModel)
        gsyVideoOption.optionModelList = list
    }

    /**
     * AutoSizeConfig配置，开启全局效果
     */
    private fun initAutoSize() {
        val config = AutoSizeConfig.getInstance()
        //是否使用设备的实际尺寸做适配, 默认为使用 densityDpi 做适配
        config.isUseDeviceSize = true
        //关闭框架日志
        config.setLog(false)
    }

    private fun initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process that also creates this
        // Application; returning there keeps it from installing itself a second time.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)
    }
}
