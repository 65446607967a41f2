/*
 * Welcome screen that picks between a timed splash image and a swipeable guide, using a cached
 * start-page object and a first-run flag, and then opens MainActivity. The cached bean is read
 * when the activity is created, and if it is present, initView shows content at once. The
 * presenter's later result then comes back with isShow false and is ignored. With no cache, isShow
 * is true, so splashSucceed or splashError decide what appears.
 */
package com.veldalix.app

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.adapter.SimplePagerAdapter
import com.sylario.frame.util.CountDownTimerUtils
import com.sylario.frame.util.SPUtils
import com.renvalor.news.MainActivity
import com.renvalor.news.utils.startIntent
import com.veldalix.app.entity.StartPageBean
import com.veldalix.app.presenter.WelcomePresenter
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * 欢迎页
 */
class WelcomeActivity : BaseMvpActivity<WelcomePresenter>(), ViewPager.OnPageChangeListener {

    // Read once; blank means the guide was never finished, so the guide is shown, and after a
    // button stores "1" later launches get the timed splash instead.
    private val isFirst: String by lazy {
        SPUtils.getString(BaseConstant.CacheKey.FIRST_START)
    }

    private var splashUrl: String? = null
    // Read while the activity is constructed; the as? cast yields null when nothing matching is
    // stored, and then initView shows nothing and waits for the presenter.
    private var splashBean: StartPageBean? = SPUtils.getObject(BaseConstant.CacheKey.SPLASH,StartPageBean::class.java) as? StartPageBean
    private val guideView = ArrayList<View>()

    private var startDownTime: CountDownTimerUtils? = null


    override fun initPresenter() = WelcomePresenter::class.java

    override fun isAllToolbar() = false

    override fun initLayoutRes() =R.layout.activity_welcome

    override fun initView(savedInstanceState: Bundle?) {
        splashBean?.run {
            if (isFirst.isNotBlank()){
                //震撼人心的启动页
                start()
            }else{
                guideStart()
            }
        }
    }

    private fun start() {
        val ivIcon = findViewById<ImageView>(R.id.ivIcon)
        ivIcon.visibility = View.GONE
        // With no splash entry no image is loaded, but the countdown below still runs and leaves
        // the screen after 2.5 seconds.
        splashBean?.data?.splash?.let {
            splashUrl = it.cover
            scvStart.loadImage(splashUrl)
        }
        //启动页倒计时
        startDownTime = CountDownTimerUtils.getCountDownTimer().setMillisInFuture(2500)
            .setFinishDelegate(object :CountDownTimerUtils.FinishDelegate{
                override fun onFinish() {
                    intentActivity()
                }

            })
            .start()
    }

    /**
     * 启动引导
     */
    private fun guideStart() {
        val ivIcon = findViewById<ImageView>(R.id.ivIcon)
        ivIcon.visibility = View.GONE
        // If leading is null there is no guide to show, so it goes straight on to the main screen.
        splashBean?.data?.leading?.let {
            scvStart.visibility = View.GONE
            viewPager.visibility = View.VISIBLE
            tvSkip.visibility = View.VISIBLE
            for (leading in it){
                val layout = RelativeLayout(this)
                val imageView = ImageView(this)
                //先添加到父布局, 才能取到RelativeLayout.LayoutParams
                layout.addView(imageView)
                imageView.layoutParams = (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
                    width = RelativeLayout.LayoutParams.MATCH_PARENT
                    height = RelativeLayout.LayoutParams.MATCH_PARENT
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.loadImage(leading.cover)
                }
                guideView.add(layout)
            }
            // One page per leading entry; an empty list gives no pages, so the open button never
            // appears and only skip leaves the guide.
            viewPager.adapter = SimplePagerAdapter(guideView)
            viewPager.addOnPageChangeListener(this)
        } ?: intentActivity()
    }

    override fun initData() {
        // True only when nothing was cached; the same value comes back as isShow in splashSucceed
        // and splashError.
        mvpPresenter.splash(splashBean==null)
    }

    override fun initEvent() {
        tvOpen.setOnClickListener {
            //进入首页
            SPUtils.put(BaseConstant.CacheKey.FIRST_START,"1")
            intentActivity()
        }
        tvSkip.setOnClickListener {
            //进入首页
            SPUtils.put(BaseConstant.CacheKey.FIRST_START,"1")
            intentActivity()
        }
    }

    fun splashSucceed(bean: StartPageBean,isShow:Boolean){
        if(isShow){
            splashBean = bean
            splashBean?.run {
                if (isFirst.isNotBlank()){
                    //震撼人心的启动页
                    start()
                }else{
                    guideStart()
                }
            }?:intentActivity()
        }
    }

    fun splashError(isShow: Boolean){
        if (isShow){
            intentActivity()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        if(guideView.size > 0){
            //若滑到了最后一面则显示开始使用按钮
            tvOpen.visibility= if (position == guideView.size-1) {
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from calling intentActivity after the activity has been
        // destroyed.
        startDownTime?.cancel()
        startDownTime = null
    }

    /**
     * 跳转主页
     */
    private fun intentActivity() {
        startIntent(MainActivity::class.java)
    }
}
