/*
 * Base for quick-adapter list adapters. When bound to a RecyclerView, it adds a scroll listener
 * that tracks `isScrolling` and calls the `GlideUtil` pause and resume hooks as the scroll state
 * changes. It also offers helpers to open a multi-image preview, to turn empty strings into "",
 * and to load an image or a fallback drawable. Each extension helper has a plain-function twin
 * with a `@JvmName`, so Java callers can use it too.
 */
package com.sylario.frame.base.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.frame.R
import com.sylario.frame.entity.PreViewEntity
import com.sylario.frame.util.CommonUtil
import com.sylario.frame.util.GlideUtil
import com.previewlibrary.GPreviewBuilder

abstract class BaseAdapter<T> : BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Starts true, so the first IDLE event calls `imageResume` even when no drag came before it.
     */
    var isScrolling = true

    constructor(data: List<T>?) : super(data)
    constructor(layoutResId: Int) : super(layoutResId)
    constructor(layoutResId: Int, data: List<T>?) : super(layoutResId, data)

    /**
     * The listener is attached only for a non-null view, and each call adds one more listener.
     */
    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        super.bindToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING//惯性拖动
                        , RecyclerView.SCROLL_STATE_DRAGGING//手动拖动
                    -> {
                        isScrolling = true
                        GlideUtil.imagePause(mContext)
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Resume runs only when leaving a scroll, so repeated IDLE events do not
                        // call `imageResume` again.
                        if (isScrolling)
                            GlideUtil.imageResume(mContext)
                        isScrolling = false
                    }
                }
            }
        })
    }

    /**
     *  预览多张图片
     *  @param imageUrls url 地址
     *  @param position  当前index
     */
    fun imagePerView(imageUrls: List<PreViewEntity>, position: Int) {
        // `mContext` must be an Activity, or this cast throws `ClassCastException`.
        GPreviewBuilder.from(mContext as Activity)
                .setData(imageUrls)
                .setCurrentIndex(position)
                .setSingleFling(false)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .start()
    }

    /**
     * Returns the value unchanged when `CommonUtil.isNoEmpty` accepts it; otherwise, null
     * included, it returns "".
     */
    fun String?.formatStr(): String? {
        return if (CommonUtil.isNoEmpty(this)) this else ""
    }

    /**
     * With an empty image the drawable is used instead; passing null for defaultRes in that case
     * throws.
     */
    fun ImageView.loadImage(image: String?, defaultRes: Int? = R.drawable.touxiang) {
        if(CommonUtil.isNoEmpty(image)){
            GlideUtil.loadImageView(mContext, image, this)
        }else{
            GlideUtil.loadImageView(mContext, defaultRes!!, this)
        }
    }

    /**
     * On the JVM, the extension `formatStr` compiles to `formatStr(String)`, the same signature as
     * this method, so it needs a different JVM name.
     */
    @JvmName("formatStrOf")
    fun formatStr(s: String?): String? = s.formatStr()

    /**
     * The `ImageView.loadImage` extension compiles to the same JVM signature as this function,
     * hence the rename.
     */
    @JvmName("loadImageInto")
    fun loadImage(view: ImageView, image: String?, defaultRes: Int? = R.drawable.touxiang) = view.loadImage(image, defaultRes)
}
