/*
 * Switches a frame layout among four child views (the success content and the loading, failed and
 * no-data views) by showing one and hiding the rest whenever layoutState is assigned. Subclasses
 * supply the three non-success views, which are created and added only the first time their state
 * is entered and then reused. The caller must add the success view through addSuccessView before
 * any other child exists. Entering the loading state notifies the registered listener, and the
 * other three states close the optional animation.
 */
package com.sylario.frame.widget.loadlayout

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sylario.frame.R
import com.sylario.frame.base.constant.ComConstant.State

/**
 * Base
 */
abstract class BaseLoadLayout : FrameLayout {
    companion object {
        private val TAG = BaseLoadLayout::class.java.simpleName
    }
    private var mSuccessView: View? = null
    private var mLoadingView: View? = null
    private var mFailedView: View? = null
    private var mNullDataView: View? = null

    /**
     * Optional animation; the success, failed and no-data handlers call closeAnim on it, while the
     * loading handler leaves it alone.
     */
    var anim: FrameAnimation? = null
    /**
     *
     * 设置当前的加载布局的状态
     *
     *
     * 加载布局有四个状态: 正在加载|加载失败|加载成功|加载但是没有数据.
     */
    @set:JvmName("setLayoutStateProp")
    var layoutState: Int = State.SUCCESS
        set(state) {
            // The value is stored before dispatching, so a handler or listener that reads
            // layoutState sees the new state; a value other than the four known states is stored
            // but changes no visibility.
            field = state
            when (field) {
                // 正在加载
                State.LOADING -> onLoading()
                // 加载成功
                State.SUCCESS -> onLoadSuccess()
                // 加载失败
                State.FAILED -> onLoadFailed()
                // 加载但是没有数据
                State.NO_DATA -> onLoadNoData()
                else -> { }
            }
        }

    /**
     * The JvmName on the property setter keeps its JVM name from clashing with this method's
     * signature; both paths run the same dispatch.
     */
    fun setLayoutState(state: Int) {
        layoutState = state
    }

    private var mLoadListener: OnLoadListener? = null
    private var hintContent: String? = null
    private var cover: Int? = null

    protected abstract fun createLoadingView(): View

    /**
     * 创建加载失败的页面
     */
    protected abstract fun createLoadFailedView(): View

    /**
     * 创建没有结果的页面
     */
    protected abstract fun createNoDataView(): View

    /* ---------------------------------- 构造器 ---------------------------------- */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /* ---------------------------------- 添加布局 ---------------------------------- */

    /**
     * 检查子布局数量
     */
    private fun init() {
        // Returns early when rendering in the layout editor, so the child-count check does not run
        // there.
        if (isInEditMode) {
            return
        }
        // 最多只能有一个子布局
        if (childCount > 1) {
            throw RuntimeException("")
        }
    }

    private fun addViewInternal(child: View) {
        super.addView(child)
    }

    /**
     * 添加一个成功的布局.
     */
    fun addSuccessView(view: View) {
        // Only one success view is allowed, and it must come first, because every state view added
        // later also counts as a child.
        if (childCount >= 1) {
            throw RuntimeException("")
        }
        mSuccessView = view
        addViewInternal(view)
    }

    /**
     * 设置加载数据时的状态
     */
    private fun onLoading() {
        if (mSuccessView != null) {
            mSuccessView!!.visibility = View.GONE
        }
        if (mFailedView != null) {
            mFailedView!!.visibility = View.GONE
        }
        if (mNullDataView != null) {
            mNullDataView!!.visibility = View.GONE
        }
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
        } else {
            // Created on the first entry into the loading state; later entries only change
            // visibility.
            mLoadingView = createLoadingView()
            addViewInternal(mLoadingView!!)
        }

        // 正在加载时的监听器
        if (mLoadListener != null) {
            // The listener fires on every entry into the loading state, including the first.
            mLoadListener!!.onLoad()
        }
    }

    /**
     * 设置加载失败时的状态.
     */
    private fun onLoadFailed() {
        if (mSuccessView != null) {
            mSuccessView!!.visibility = View.GONE
        }
        if (mNullDataView != null) {
            mNullDataView!!.visibility = View.GONE
        }
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mFailedView != null) {
            mFailedView!!.visibility = View.VISIBLE
        } else {
            mFailedView = createLoadFailedView()
            addViewInternal(mFailedView!!)
        }
        anim?.closeAnim()
    }

    /**
     * 设置加载没有数据时的状态
     */
    private fun onLoadNoData() {
        if (mSuccessView != null) {
            mSuccessView!!.visibility = View.GONE
        }
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mFailedView != null) {
            mFailedView!!.visibility = View.GONE
        }
        if (mNullDataView != null) {
            mNullDataView!!.visibility = View.VISIBLE
        } else {
            mNullDataView = createNoDataView()
            // Applies values stored by an earlier setNoDataView call, which could not reach the
            // view because it did not exist yet.
            if(hintContent!=null){
                val nullText = mNullDataView?.findViewById(R.id.null_data_view_text) as TextView?
                nullText?.text = hintContent
            }

            if(cover!=null){
                val coverView = mNullDataView?.findViewById(R.id.null_data_view_image) as ImageView?
                coverView?.setImageResource(cover!!)
            }
            addViewInternal(mNullDataView!!)
        }
        anim?.closeAnim()
    }

    /**
     * 自定义空数据的提示语和图片
     */
    fun setNoDataView(hintContent: String? = null, cover: Int? = null) {
        // Both values are stored first so that a no-data view created later picks them up, and an
        // existing view is updated in place. A null argument leaves the view's current text or
        // image unchanged but still clears the stored value.
        this.hintContent = hintContent
        this.cover = cover
        if(hintContent!=null){
            val nullText = mNullDataView?.findViewById(R.id.null_data_view_text) as TextView?
            nullText?.text = hintContent
        }

        if(cover!=null){
            val coverView = mNullDataView?.findViewById(R.id.null_data_view_image) as ImageView?
            coverView?.setImageResource(cover)
        }
    }

    /**
     * 设置加载成功时的状态
     */
    private fun onLoadSuccess() {
        // No success view is created here; if addSuccessView was never called, this state only
        // hides the other views.
        if (mSuccessView != null) {
            mSuccessView!!.visibility = View.VISIBLE
        }
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        if (mFailedView != null) {
            mFailedView!!.visibility = View.GONE
        }
        if (mNullDataView != null) {
            mNullDataView!!.visibility = View.GONE
        }
        anim?.closeAnim()
    }

    /**
     * 设置监听器
     */
    fun setOnLoadListener(listener: OnLoadListener): BaseLoadLayout {
        // Returns this so the call can be chained.
        this.mLoadListener = listener
        return this
    }
}
