/*
 * Builds a shared screen frame. onCreate sets up swipe-back, fixes portrait orientation, registers
 * with ActivityStackManager and applies ImmersionBar when enabled. It then inflates activity_base,
 * inflates the subclass layout into its baseContent container and runs the subclass init hooks in
 * a fixed order. The overridable is* switches show or hide parts of the title bar. PAUSE, STOP and
 * DESTROY are pushed into a PublishSubject for outside subscribers. The back key and the toolbar
 * back icon go to the optional OnKeyClickListener, and a touch outside a focused EditText hides
 * the keyboard.
 */
package com.sylario.frame.base.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.sylario.frame.R
import com.sylario.frame.net.LifeCycleEvent
import com.sylario.frame.util.ActivityStackManager
import com.sylario.frame.util.GlideUtil
import com.sylario.frame.widget.loadlayout.LoadLayout
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.subjects.PublishSubject

abstract class BaseActivity : AbstractActivity() {

    /**
     *  监听生命周期onPause onStop onDestroy事件，结合Utils一起使用
     */
    @get:JvmName("lifecycleSubjectProp")
    var lifecycleSubject: PublishSubject<LifeCycleEvent> = PublishSubject.create<LifeCycleEvent>()

    /**
     * Stays null when isImmersion() returns false, which is why onDestroy checks it before calling
     * destroy.
     */
    private var mImmersionBar: ImmersionBar? = null

    /**
     * 管理类，每次打开新的Activity之后，放入链表管理，以便于遭遇异常关闭时，所有Activity全部关闭
     */
    private lateinit var mStackManager: ActivityStackManager


    /**
     * 左滑关闭类
     */
    protected var mSwipeBackHelper: BGASwipeBackHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // The swipe-back helper is created before super.onCreate, so it exists before any layout
        // is set.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //activity管理，防止异常退出
        initActivityManager()
        //沉浸式
        initBarColor()
        // The base frame is set through super, because this class overrides setContentView to
        // inflate into baseContent, and that view does not exist until this frame is set.
        super.setContentView(R.layout.activity_base)
        // The subclass layout goes through the override below, so it becomes a child of
        // baseContent inside the frame instead of replacing it.
        setContentView(layoutResID = initLayoutRes())
        initToolbar()
        // initView, initData and initEvent run in this order, after both layouts are inflated, so
        // each of them can find the views of the subclass layout.
        initView(savedInstanceState)
        initData()
        initEvent()
        // The visibility switches are applied after the subclass hooks, so a part hidden here
        // stays hidden even if initView changed it.
        if (!isAllToolbar()) {
            (findViewById(R.id.toolbarContent) as LinearLayout).visibility = View.GONE
        }
        //是否是沉浸式StatusView,在 initView(findViewById)之下有效
        if (!isStatusBarView()){
            (findViewById(R.id.stateView) as View).visibility = View.GONE
        }
    }

    /**
     * 是否有Toolbar
     */
    private fun initToolbar() {
        // When this is false, only baseToolbar is hidden; the surrounding toolbarContent is
        // controlled separately by isAllToolbar in onCreate.
        if (isToolbar()) {
            (findViewById(R.id.baseBackIv) as ImageView).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // A registered listener takes precedence over the default onBackPressed.
                    if (mOnKeyClickListener != null) {
                        mOnKeyClickListener!!.clickBack()
                    } else {
                        onBackPressed()
                    }

                }

            })
            (findViewById(R.id.baseTitleTv) as TextView).text = titleName()
        } else {
            //没有 title
            (findViewById(R.id.baseToolbar) as Toolbar).visibility = View.GONE
        }
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        // View.inflate with a non-null root attaches the result to baseContent, so each call adds
        // a layout instead of replacing the previous one.
        View.inflate(this, layoutResID, findViewById(R.id.baseContent) as ViewGroup)
    }

    /**
     * 获取生命周期事件
     */
    fun getLifeSubject(): PublishSubject<LifeCycleEvent> {
        // getLifeSubject, lifeSubject and getLifecycleSubject all return the same subject, so
        // subscribers through any of them see the same events.
        return lifecycleSubject
    }

    @get:JvmName("lifeSubjectProp")
    val lifeSubject: PublishSubject<LifeCycleEvent> get() = lifecycleSubject

    fun getLifecycleSubject(): PublishSubject<LifeCycleEvent> = lifecycleSubject

    /**
     * 获取主题特殊修改，如并没有title
     *
     * @param title
     */
    fun setTitle(title: String?, color: Int? = 0) {
        (findViewById(R.id.baseTitleTv) as TextView).text = title ?: ""
        // A color of 0, the default, keeps the current text color; for example, setTitle("Home")
        // changes only the text.
        if (color != 0) {
            (findViewById(R.id.baseTitleTv) as TextView).setTextColor(color!!)
        }

    }

    /**
     * 设置界面右边文字
     *
     * @param title
     *
     * @return
     */
    fun setRightTitle(title: String?, color: Int? = 0, textSize: Float? = 0f): TextView {
        // Zero values for color and textSize keep the existing style, while the text is always set
        // and the view made visible.
        if (color != 0) {
            rightTextView.setTextColor(color!!)
        }
        if (textSize != 0f){
            rightTextView.textSize=textSize!!
        }
        rightTextView.text = title ?: ""
        rightTextView.visibility = View.VISIBLE

        return rightTextView
    }


    /**
     * 设置右边按钮样式
     *
     * @param imageRes
     *
     * @return
     */
    fun setRightImage(imageRes: Int): ImageView {
        (findViewById(R.id.ivRight) as ImageView).setImageResource(imageRes)
        (findViewById(R.id.ivRight) as ImageView).visibility = View.VISIBLE
        // The returned view lets the caller attach a click listener.
        return (findViewById(R.id.ivRight) as ImageView)
    }

    /**
     * 获取界面右边文字
     *
     * @return
     */
    protected val rightTextView: TextView
        get() = findViewById(R.id.baseRightTv) as TextView


    /**
     * 获取当前界面toolbar控件
     *
     * @return
     */
    protected val toolbar: Toolbar
        get() = findViewById(R.id.baseToolbar) as Toolbar

    /**
     * 获取当前界面全的toolbar控件
     * @return
     */
    protected val allToolbar: LinearLayout
    get() = findViewById(R.id.toolbarContent) as LinearLayout

    /**
     * 获取当前页toolbar title控件
     *
     * @return
     */
    protected val titleView: TextView
        get() = findViewById(R.id.baseTitleTv) as TextView

    /**
     * 获取返回按钮view，可以自定义控件显示和隐藏
     * @return
     */
    @get:JvmName("backViewProp")
    protected val backView: ImageView
        get() = findViewById(R.id.baseBackIv) as ImageView

    fun getBackView(): ImageView = backView


    /**
     * 通过文件加载布局并显示
     * @return
     */
    open val loadLayout: LoadLayout
        get() = findViewById(R.id.baseContent) as LoadLayout

    /**
     * Activity资源管理类,用于Activity的压栈处理
     */
    private fun initActivityManager() {
        // Pushes this activity onto the shared stack; onDestroy removes it again with
        // exitActivity, so the two calls pair up.
        mStackManager = ActivityStackManager.getInstance()
        mStackManager.pushOneActivity(this)
    }


    /**
     *沉浸式
     */
    private fun initBarColor() {
        if (isImmersion()) {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar!!
                    .init()   //所有子类都将继承这些相同的属性

        }
    }

    override fun onPause() {
        // Each event is sent before the super call, and a PublishSubject delivers only to current
        // subscribers, so one that subscribes later does not receive earlier events.
        lifecycleSubject.onNext(LifeCycleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(LifeCycleEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(LifeCycleEvent.DESTROY)
        // bar还原色
        if (mImmersionBar != null) {
            mImmersionBar!!.destroy()
        }
        //弹出Activity
        mStackManager.exitActivity(this)
        super.onDestroy()

    }

    fun getActivityStackManager(): ActivityStackManager {
        // mStackManager is lateinit and assigned in onCreate, so calling this before then throws
        // UninitializedPropertyAccessException.
        return mStackManager
    }


    /**
     * 内存紧张
     */
    override fun onLowMemory() {
        // 清除Glide图片缓存
        GlideUtil.clearMemory(this)
        // The Glide memory cache is cleared before the framework handles low memory.
        super.onLowMemory()
    }

    /**********************************soft by key*************************************/
    private var mOnKeyClickListener: OnKeyClickListener? = null

    /**
     * Replaces the default back handling for both the hardware back key and the toolbar back icon.
     */
    interface OnKeyClickListener {
        fun clickBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // Returning true consumes the key. Without a listener this path calls finish()
            // directly, so it skips the swipe-back helper's backward() that onBackPressed uses.
            KeyEvent.KEYCODE_BACK -> {
                if (mOnKeyClickListener != null) {
                    mOnKeyClickListener!!.clickBack()
                } else {
                    finish()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    fun setOnKeyListener(onKeyClickListener: OnKeyClickListener) {
        this.mOnKeyClickListener = onKeyClickListener
    }

    /**
     * Shares its field with setOnKeyListener. The setter is renamed because its JVM signature
     * would otherwise clash with that method.
     */
    var onKeyListener: OnKeyClickListener?
        get() = mOnKeyClickListener
        @JvmName("setOnKeyListenerProp") set(value) { mOnKeyClickListener = value }

    /********************软键盘，在editText以外点击隐藏的实现********************/

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Focus is checked only on ACTION_DOWN. The keyboard is hidden before normal dispatch, so
        // the touched view still receives the event.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            // Other actions go to the window first and fall back to onTouchEvent when nothing in
            // the window handles them.
            true
        } else onTouchEvent(ev)
    }

    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Only a focused EditText can trigger hiding; any other focused view, or no focus at all,
        // returns false.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            ///保留点击EditText的事件
            return if (event.x > left && event.x < right
                    && event.y > top && event.y < bottom) {
                false
            } else {
                true
            }
        }
        return false
    }


    fun getContext(): BaseActivity {
        return this
    }

    @get:JvmName("contextProp")
    val context: BaseActivity get() = this

    /**
     * 滑动关闭事件
     */
    private fun initSwipeBackFinish() {
        // An executed swipe calls swipeBackward. Support is queried through isSwipeBack(), so a
        // subclass can turn swipe-back off.
        mSwipeBackHelper = BGASwipeBackHelper(this, object : BGASwipeBackHelper.Delegate {
            override fun onSwipeBackLayoutSlide(slideOffset: Float) {

            }

            override fun onSwipeBackLayoutCancel() {

            }

            override fun onSwipeBackLayoutExecuted() {
                mSwipeBackHelper?.swipeBackward()
            }

            override fun isSupportSwipeBack(): Boolean {
                return isSwipeBack()
            }
        })
        // “is”开头的方法从幷 BGASwipeBackHelper 为了方法调用方便直接返回的 this，而没有调用真实对应的 is 开头的方法
        // “set”开头的方法从幷 BGASwipeBackHelper调用了真实对应的 set 开头的方法。
        mSwipeBackHelper?.run {
            // All configuration is applied right after construction, still before super.onCreate.
            setSwipeBackEnable(true);
            setIsOnlyTrackingLeftEdge(true);
            setIsWeChatStyle(true);
            setShadowResId(R.drawable.bga_sbl_shadow);
            setIsNeedShowShadow(true);
            setIsShadowAlphaGradient(true);
            setSwipeBackThreshold(0.3f);
            setIsNavigationBarOverlap(false);
        }
    }


    override fun onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper?.isSliding() == true) {
            return
        }
        mSwipeBackHelper?.backward()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home item is routed to the same swipe-aware onBackPressed.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * 是否显示整体title部分
     * @return
     */
    open fun isAllToolbar(): Boolean {
        // When false, onCreate hides the whole toolbarContent, title and right-side views
        // included.
        return true
    }


    /**
     * 滑动返回关闭
     * @return
     */
    open fun isSwipeBack(): Boolean {
        // Read through the swipe-back delegate's isSupportSwipeBack.
        return true
    }


    /**
     * 是否显示toolbar
     * @return
     */
    open fun isToolbar(): Boolean {
        // When false, only the inner Toolbar is hidden and no back click listener is attached.
        return true
    }

}
