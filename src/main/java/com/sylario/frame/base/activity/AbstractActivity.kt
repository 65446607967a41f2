/*
 * Declares the hooks every subclass must supply (layout resource, view, data and event setup) and
 * the overridable switches for immersion, the status bar placeholder and the title, which
 * BaseActivity reads while it is created. The string helpers go through CommonUtil.isNoEmpty, and
 * image loading goes to GlideUtil with this activity as its context. The JvmName-renamed functions
 * expose the extension helpers as plain methods that Java callers can use.
 */
package com.sylario.frame.base.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import com.sylario.frame.util.CommonUtil
import com.sylario.frame.util.GlideUtil

abstract class AbstractActivity : AppCompatActivity() {

    /**
     * 初始化布局
     */
    abstract fun initLayoutRes() : Int

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化监听事件
     */
    abstract fun initEvent()

    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 格式化字符串，替换null字符串、null值
     * @return
     */
    fun String?.formatStr(): String? {
        // A string that fails CommonUtil.isNoEmpty, null included, is replaced by the empty
        // string.
        return if (CommonUtil.isNoEmpty(this)) this else ""
    }

    /**
     * 判断字符串有效
     * @return
     */
    fun String?.isNoEmpty(): Boolean {
        return CommonUtil.isNoEmpty(this)
    }


    /**
     * 沉浸式
     * @return
     */
    open fun isImmersion():Boolean{
        return true
    }

    /**
     * 是否显示沉浸式状态栏占位视图
     */
    open fun isStatusBarView():Boolean{
        return true
    }


    /**
     * 设置title
     */
    open fun titleName(): String {
        return ""
    }

    fun ImageView.loadImage(imageUrl: String?) {
        GlideUtil.loadImageView(this@AbstractActivity, imageUrl, this)
    }

    @JvmName("formatStrOf")
    fun formatStr(s: String?): String? = s.formatStr()

    @JvmName("isNoEmptyOf")
    fun isNoEmpty(s: String?): Boolean = s.isNoEmpty()

    @JvmName("loadImageInto")
    fun loadImage(view: ImageView, imageUrl: String?) = view.loadImage(imageUrl)
}
