package com.sylario.frame.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object CommonUtil {

    /** False for null, "" and the literal "null". */
    fun isNoEmpty(s: String?): Boolean = !(s == null || s.isEmpty() || s == "null")

    /** Opens the system settings page of this app (notifications are switched there). */
    fun gotoSet(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The same colour with alpha = fraction * 255. */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (255 * fraction.coerceIn(0f, 1f)).toInt()
        return (color and 0x00FFFFFF) or (alpha shl 24)
    }

    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
