/*
 * Collects small Android helpers used across the app: logging with a fixed default tag, toasts
 * (plain or with an icon layout), launching activities with an optional Bundle under the "bundle"
 * extra or a map under the "map" extra, URL and count formatting, empty-field checks and a
 * reshuffle of feed items that pairs type 2 entries. The extensions hold the logic, and the plain
 * functions further down and the EasyKt object only forward to them so Java callers can reach them
 * by other names. Launched screens must read the same extra keys these helpers write.
 */
@file:JvmName("Easy")
package com.renvalor.news.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sylario.frame.util.LogUtil
import com.sylario.frame.util.ToastUtil
import com.veldalix.app.MyApp
import com.veldalix.app.R
import com.veldalix.app.entity.UserPublishBean
import com.belnofen.housekeep.net.Api
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * A null content is logged as an empty string, so LogUtil never receives null.
 */
fun logd(tag: String, content: String?) {
    LogUtil.d(tag, content ?: "")
}

fun logd(content: String?) {
    logd("wdy", content)
}

/**
 * The Bundle travels nested as a single extra under the key "bundle", so the target reads it back
 * with getBundleExtra("bundle") rather than from the Intent's own extras.
 */
fun Context?.startIntent(clazz: Class<*>, bundle: Bundle? = null) {
    val intent=Intent(this,clazz)
    if (bundle!=null){
        intent.putExtra("bundle",bundle)
    }
    this?.startActivity(intent)
}

fun showToast(content: String?) {
    ToastUtil.showShort(content)
}

fun showToast(content: String?, iconRes: Int) {
    // The view is inflated against the application instance, not an Activity, so any caller can
    // show it; the icon is set as the ImageView's background, not its source.
    val view = View.inflate(MyApp.instance(), R.layout.layout_toast, null)
    view.findViewById<ImageView>(R.id.ivIcon).setBackgroundResource(iconRes)
    view.findViewById<TextView>(R.id.tvContent).text = content
    ToastUtil.customToastView(view)
}

/**
 * The cast to Serializable throws ClassCastException for map types that don't implement it; the
 * usual HashMap and LinkedHashMap do.
 */
fun Context?.startIntentMap(clazz: Class<*>, map: Map<String, Any>? = null) {
    val intent=Intent(this,clazz)
    if (map!=null){
        intent.putExtra("map",map as Serializable)
    }
    this?.startActivity(intent)
}

fun Activity?.startIntentMapForResult(requestCode: Int, clazz: Class<*>, map: Map<String, Any>? = null) {
    val intent=Intent(this,clazz)
    if (map!=null){
        intent.putExtra("map",map as Serializable)
    }
    this?.startActivityForResult(intent,requestCode)
}

fun Fragment?.startIntentMapForResult(requestCode: Int, clazz: Class<*>, map: Map<String, Any>? = null) {
    // Returns early when the fragment is null or not attached to an activity, so nothing is
    // launched. Launching from the fragment itself routes the result to the fragment's
    // onActivityResult.
    val activity = this?.activity?:return
    val intent=Intent(activity,clazz)
    if (map!=null){
        intent.putExtra("map",map as Serializable)
    }
    this?.startActivityForResult(intent,requestCode)
}

fun Fragment?.startIntentMap(clazz: Class<*>, map: Map<String, Any>? = null) {
    val activity = this?.activity?:return
    val intent=Intent(activity,clazz)
    if (map!=null){
        intent.putExtra("map",map as Serializable)
    }
    this?.startActivity(intent)
}

fun Fragment?.startIntent(clazz: Class<*>, bundle: Bundle? = null) {
    val activity = this?.activity?:return
    val intent=Intent(activity,clazz)
    if (bundle!=null){
        intent.putExtra("bundle",bundle)
    }
    activity.startActivity(intent)
}

// Relative server paths get the file base URL prefixed; full URLs and other strings are returned as they are
fun String.handleUrl(): String {
    return if (this.contains("http") || this.contains("api") || this.contains("admin")) {
        // A string with "http" is returned unchanged; one with only "api" or "admin" is a server
        // path, so "/api/a.png" becomes FILE_BASE_URL + "api/a.png" once the leading slash is
        // dropped. this[0] is reachable because any match means the string is non-empty.
        val url = if (this.contains("http")) { this } else { Api.FILE_BASE_URL + if ("" + this[0] == "/") { this.replaceFirst("/".toRegex(), "") } else { this } }
        logd("image", url)
        url
    } else {
        this
    }
}

fun Int.toCount(isFormat: Boolean = false): String {
    // 12345 becomes "1.2" (one decimal, always with a point so toDouble can read it), then 1.2,
    // then "1.2万" in the device's own format. 10000 gives "1.0", which NumberFormat prints as "1万".
    return if (this >= 10000) {
        NumberFormat.getInstance().format((DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).format(this.toDouble() / 10000)).toDouble()) + "万"
    } else {
        this.toString()
    }
}

/**
 * Returns true after showing the toast when the text is empty, so callers can stop early;
 * whitespace-only text counts as filled.
 */
fun TextView.toastEmpty(toast: String): Boolean {
    return if (this.text.isEmpty()) {
        ToastUtil.showShort(toast)
        true
    } else {
        false
    }
}

fun EditText.toastEmpty(toast: String): Boolean {
    return if (this.text.isEmpty()) {
        ToastUtil.showShort(toast)
        true
    } else {
        false
    }
}

// Pulls the type 2 items out, groups them in pairs (an odd last one is dropped) and shuffles the pairs back into the list
fun ArrayList<UserPublishBean.DataBean.ListBean>?.formatList(): ArrayList<UserPublishBean.DataBean.ListBean>? {
    val smallVideos = ArrayList<UserPublishBean.DataBean.ListBean>()
    if (this.isNullOrEmpty()) {
        return this
    }
    // Walking backwards lets the removals skip no unvisited items. smallVideos ends up in reverse
    // order, so an odd count drops the earliest type 2 item.
    for (i in this!!.size - 1 downTo 0) {
        if (this[i]!!.type == 2) {
            smallVideos.add(this[i])
            this.remove(this[i])
        }
    }
    val pairList = ArrayList<UserPublishBean.DataBean.ListBean>()
    // With zero or one type 2 item, the list comes back without any of them, since the removal
    // above has already happened.
    if (smallVideos.size <= 1) {
        return this
    }
    if (smallVideos.size % 2 != 0) {
        smallVideos.removeAt(smallVideos.lastIndex)
    }
    smallVideos.forEach {
        // A new ListBean(2, true) wrapper is started whenever there is none yet or the last one
        // already holds two, so six items give three wrappers of two.
        if (pairList.isEmpty() || pairList[pairList.lastIndex].smallBean.size == 2) {
            UserPublishBean.DataBean.ListBean(2, true).apply { this.smallBean.add(it) }.also { pairList.add(it) }
        } else {
            pairList[pairList.lastIndex].smallBean.add(it)
        }
    }
    if (pairList.isNotEmpty()) {
        this!!.addAll(pairList)
        // The shuffle reorders every item, not just the pairs. The list is changed in place, so
        // the returned reference is the caller's own list.
        Collections.shuffle(this)
    }
    return this
}

/**
 * Codes 1 and 2 map to drawable resources; any other value yields 0, which is not a valid resource
 * id.
 */
fun Int.toSex() = when (this) {
        1 -> R.drawable.nan
        2 -> R.drawable.nv
        else -> 0
    }

// Plain-call forms of the extensions above, and the EasyKt name some callers use.
@JvmName("startIntentFrom")
fun startIntent(context: Context?, clazz: Class<*>, bundle: Bundle? = null): Unit = context.startIntent(clazz, bundle)

@JvmName("startIntentFrom")
fun startIntent(fragment: Fragment?, clazz: Class<*>, bundle: Bundle? = null): Unit = fragment.startIntent(clazz, bundle)

@JvmName("startIntentMapFrom")
fun startIntentMap(context: Context?, clazz: Class<*>, map: Map<String, Any>? = null): Unit = context.startIntentMap(clazz, map)

@JvmName("startIntentMapFrom")
fun startIntentMap(fragment: Fragment?, clazz: Class<*>, map: Map<String, Any>? = null): Unit = fragment.startIntentMap(clazz, map)

@JvmName("startIntentMapForResultFrom")
fun startIntentMapForResult(activity: Activity?, requestCode: Int, clazz: Class<*>, map: Map<String, Any>? = null): Unit =
        activity.startIntentMapForResult(requestCode, clazz, map)

@JvmName("toCountOf")
fun toCount(count: Int, isFormat: Boolean = false): String = count.toCount(isFormat)

@JvmName("toSexOf")
fun toSex(gender: Int): Int = gender.toSex()

@JvmName("toastEmptyOf")
fun toastEmpty(view: TextView, toast: String): Boolean = view.toastEmpty(toast)

@JvmName("formatListOf")
fun formatList(list: ArrayList<UserPublishBean.DataBean.ListBean>?): ArrayList<UserPublishBean.DataBean.ListBean>? = list.formatList()

@JvmName("showToastExt")
fun String.showToast(): Unit = showToast(this)

@JvmName("showToastExt")
fun String.showToast(iconRes: Int): Unit = showToast(this, iconRes)

object EasyKt {
    // The names are fully qualified because inside the object an unqualified showToast would
    // resolve to the member itself and recurse.
    fun showToast(content: String?): Unit = com.renvalor.news.utils.showToast(content)

    fun showToast(content: String?, iconRes: Int): Unit = com.renvalor.news.utils.showToast(content, iconRes)

    fun startIntentMapForResult(fragment: Fragment?, requestCode: Int, clazz: Class<*>, map: Map<String, Any>? = null): Unit =
            fragment.startIntentMapForResult(requestCode, clazz, map)
}
