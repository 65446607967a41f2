/*
 * Glide bitmap transformation that redraws the source bitmap through a shader filling a path with
 * a separate radius per corner. Radii are given in dp and converted to pixels when the object is
 * built. equals and hashCode compare the converted radii, while the disk cache key is built from
 * the ID string holding the raw dp values.
 */
package com.veldalix.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 自定义裁剪
 */
class RoundCorner(context: Context, leftTop: Float = 0F, rightTop: Float = 0F, rightBottom: Float = 0F, leftBottom: Float = 0F) : BitmapTransformation() {
    /**
     * Appends the raw dp values in leftTop, rightTop, leftBottom, rightBottom order, so radii 8,
     * 8, 0, 0 add "8.08.00.00.0".
     */
    private val ID = "com.jadynai.kotlindiary.RoundCorner" + leftTop + rightTop + leftBottom + rightBottom
    private val leftTop = dip2px(context, leftTop).toFloat()
    private val rightTop = dip2px(context, rightTop).toFloat()
    private val leftBottom = dip2px(context, leftBottom).toFloat()
    private val rightBottom = dip2px(context, rightBottom).toFloat()
    private val ID_BYTES = ID.toByteArray(Key.CHARSET)

    /**
     * Scales by display density and adds 0.5 before truncating, so the result is rounded; 8dp at
     * density 2.75 gives 22.0 + 0.5 = 22.5, which becomes 22.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size and ignores outWidth and outHeight. Alpha is enabled so
        // the corners cut away by the path stay transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader =  BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // addRoundRect takes x and y radius pairs clockwise from the top-left corner, so each
        // corner gets a circular arc.
        val radius = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
        val path = Path()
        path.addRoundRect(rect, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RoundCorner) {
            this.leftTop == other.leftTop && this.rightTop == other.rightTop && this.leftBottom == other.leftBottom && this.rightBottom == other.rightBottom
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return ID.hashCode() + this.leftTop.hashCode() + this.rightTop.hashCode() + this.leftBottom.hashCode() + this.rightBottom.hashCode()
    }

    /**
     * Only the ID bytes feed the key, so transformations with the same dp radii share cached
     * results.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

}
