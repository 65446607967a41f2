/*
 * Phone helpers: callPhone opens the dialer with the number already filled in, and phoneStar masks
 * the middle digits of a number for display.
 */
package com.sylario.frame.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object PhoneUtils {
    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     */
    fun callPhone(context: Context?, phone: String?) {
        // A null context or a null or empty number returns silently, so nothing is launched.
        if (TextUtils.isEmpty(phone) || context == null) return
        val phoneBuilder = StringBuilder("")
        if (phone != null) {
            // "tel:" is added only when it is absent, so "123" and "tel:123" both give the URI
            // tel:123.
            if (!phone.contains("tel:")) {
                phoneBuilder.append("tel:" + phone)
            } else {
                phoneBuilder.append(phone)
            }
        }
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phoneBuilder.toString()))
        context.startActivity(intent)
    }

    /**
     * 电话号码中间4位，展示星号
     */
    fun phoneStar(phone:String):String{
        // For "13812345678" this keeps "138" and "5678" and gives "138****5678"; strings of 10 or
        // fewer characters come back unchanged.
        if (phone.isNotEmpty() && phone.length>10){
            val front=phone.substring(0,3)
            val end=phone.substring(7,11)
            return "$front****$end"
        }
        return phone
    }
}
