/*
 * Base fragment that wraps each page layout in a `LoadLayout` and keeps that root view across view
 * recreation. It runs `initRefresh`, `initView`, `initData` and `initEvent`, in that order, once
 * per instance, and only when the view exists and the fragment is user-visible. It emits PAUSE,
 * STOP and DESTROY on `lifeSubject` so Rx code can follow the lifecycle. Subclass state from
 * `onSaveState` is stored in the arguments bundle on view destruction and on instance save, and
 * `onActivityCreated` hands it back through `onRestoreState`.
 */
package com.sylario.frame.base.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sylario.frame.R
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.net.LifeCycleEvent
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.util.GlideUtil
import com.sylario.frame.widget.loadlayout.LoadLayout
import io.reactivex.subjects.PublishSubject

abstract class BaseFragment : Fragment() {
    companion object {
        private const val SAVED_STATE = "saved_state"
    }

    /**
     * The last bundle captured from `onSaveState`, or the one read back from the arguments.
     */
    private var mSavedState: Bundle? = null

    //视图是否加载完毕
    private var isViewReady = false
    //数据是否已经加载
    private var isLoaded = false
    /**
     * Cached root, returned again by later `onCreateView` calls so the page is not inflated a
     * second time.
     */
    private var mContentView: View? = null

    private lateinit var mLoadLayout: LoadLayout

    protected abstract fun setContentLayout(): Int
    /**
     * 操作UI需要在此方法。
     * 在Rxjava订阅事件中，如之前界面销毁，则不执行
     */
    protected abstract fun initEvent()

    protected abstract fun initData()

    protected abstract fun initView()

    open fun initRefresh() {}

    /**
     * 用于Rxjava判断界面生命周期
     */
    @get:JvmName("lifeSubjectProp")
    var lifeSubject = PublishSubject.create<LifeCycleEvent>()

    fun getLifeSubject(): PublishSubject<LifeCycleEvent> = lifeSubject
    /**
     * Set in `onAttach`; reading it before attach throws, since it is `lateinit`.
     */
    lateinit var mActivity: BaseActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates; later calls reuse `mContentView`.
        if (mContentView == null) {
            try {
                mContentView = inflater.inflate(R.layout.fragment_base, container, false)
            } catch (e: Resources.NotFoundException) {
                //id非法
            }
            // An invalid root layout id is caught above and leaves the view null, which is
            // reported here.
            if (mContentView == null)
                throw NullPointerException("根布局的id非法导致根布局为空,请检查后重试!")
            //将这种二级的层级解决掉
            val pageView = inflater.inflate(setContentLayout(), null)
            // The root of `fragment_base` must be a `LoadLayout`, or this cast throws.
            mLoadLayout = mContentView as LoadLayout
            mLoadLayout.addSuccessView(pageView)
        }
        return mContentView
    }

    /**
     * 尽量不要操作 loadLayout
     */
    open fun getLoadLayout(): LoadLayout {
        return mLoadLayout
    }

    @get:JvmName("loadLayoutProp")
    val loadLayout: LoadLayout get() = getLoadLayout()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting the flag here covers both orders of events: if the visible hint came first, it
        // returned early, and this call now runs the initialisation.
        isViewReady = true
        //防止 viewpager addFragmnet时 增加不显示的fragmnet
        onFragmentVisiable()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        restoreStateFromArguments()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            onFragmentVisiable()
    }

    /**
     * 在执行的过程中界面关闭，控件指向空，导致异常,此次框架不做论述
     */
    private fun onFragmentVisiable() {
        // Example: hint true before the view exists returns here; `onViewCreated` then finds all
        // conditions met, sets `isLoaded` and initialises. Since `isLoaded` is never reset, a
        // recreated view does not initialise again.
        if (isLoaded || !isViewReady || !userVisibleHint)
            return
        isLoaded = true
        initRefresh()
        initView()
        initData()
        initEvent()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must be a `BaseActivity`, or the cast throws.
        mActivity = context as BaseActivity
    }

    override fun onPause() {
        // PAUSE and STOP are emitted before `super`, while DESTROY is emitted after
        // `super.onDestroy()`.
        lifeSubject.onNext(LifeCycleEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifeSubject.onNext(LifeCycleEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifeSubject.onNext(LifeCycleEvent.DESTROY)
    }

    //此方法会在 onDetach 之前调用
    override fun onDestroyView() {
        if (mContentView != null) {
            // Detaching the cached root lets the next `onCreateView` return it and attach it to a
            // new container.
            val parent = mContentView!!.parent
            (parent as ViewGroup).removeView(mContentView)
        }
        // Clearing this stops `setUserVisibleHint` from initialising until a new view is created.
        isViewReady = false
        // 保存状态
        saveStateToArguments()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes to the arguments as well, so the state travels with the fragment's arguments.
        saveStateToArguments()
    }

    private fun restoreStateFromArguments(): Boolean {
        val b = arguments
        // Restores only when a bundle was stored under `SAVED_STATE`; the return value tells
        // whether it did.
        if (b != null && b.getBundle(SAVED_STATE) != null) {
            mSavedState = b.getBundle(SAVED_STATE)
            restoreState()
            return true
        }
        return false
    }

    /**
     * 恢复状态
     */
    open fun restoreState() {
        if (mSavedState != null)
            onRestoreState(mSavedState)
    }

    /**
     * Please obtain the state data stored in the arguments through onSaveState(Bundle)
     * in the onRestoreState(Bundle) method.

     * 数据从onSaveState( Bundle ) 中获取
     */
    open fun onRestoreState(savedInstanceState: Bundle?) {
    }

    open fun saveStateToArguments() {
        // New state is captured only while a view exists. Otherwise the bundle taken earlier, for
        // example in `onDestroyView`, is written again.
        if (view != null)
            mSavedState = saveState()
        if (mSavedState != null) {
            val b = arguments
            // Without arguments set on the fragment, nothing is kept.
            if (b != null)
                b.putBundle(SAVED_STATE, mSavedState)
        }
    }

    private fun saveState(): Bundle {
        val state = Bundle()
        onSaveState(state)
        return state
    }

    open fun onSaveState(outState: Bundle?) {
    }

    fun String?.isNoEmpty(): Boolean {
        return CommonUtil.isNoEmpty(this)
    }

    /**
     * 只将为空的情况返回空字符串，其余情况返回此值。例如 对,0 的处理。
     */
    fun String?.formatStr(): String? {
        return if (this.isNoEmpty()) this else ""
    }

    @JvmName("formatStrOf")
    fun formatStr(s: String?): String? = s.formatStr()

    @JvmName("isNoEmptyOf")
    fun isNoEmpty(s: String?): Boolean = s.isNoEmpty()

    fun getResourceColor(@ColorRes colorId: Int, theme: Resources.Theme? = null): Int {
        // When the fragment is not added, this returns 0, and the string and drawable helpers
        // return null, instead of reading resources.
        return if (isAdded) ResourcesCompat.getColor(resources, colorId, theme) else 0
    }

    fun getResourceString(@StringRes stringId: Int): String? {
        return if (isAdded) resources.getString(stringId) else null
    }

    fun getResourceDrawable(@DrawableRes id: Int): Drawable? {
        return if (isAdded) ResourcesCompat.getDrawable(resources, id, null) else null
    }

    /**
     * 加载图片
     */
    fun ImageView.loadImage(imageUrl: String?) {
        // Passes the fragment itself as the image-loading context.
        GlideUtil.loadImageView(this@BaseFragment, imageUrl, this)
    }
}
