package com.sylario.frame.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /** Server date format. */
    const val SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss"

    const val MY_DETACH = "MM-dd HH:mm"

    /** WeChat-style time: "HH:mm" today, "昨天 HH:mm", weekday within a week, else the date. */
    fun weChatTime(millis: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val hm = SimpleDateFormat("HH:mm", Locale.CHINA).format(then.time)
        val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
        val dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        return when {
            sameYear && dayDiff == 0 -> hm
            sameYear && dayDiff == 1 -> "昨天 $hm"
            sameYear && dayDiff in 2..6 -> SimpleDateFormat("EEEE", Locale.CHINA).format(then.time) + " " + hm
            sameYear -> SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(then.time)
            else -> SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(then.time)
        }
    }

    /** Re-formats a server date string; an unparsable one comes back unchanged. */
    fun stringToString(date: String?, pattern: String): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).format(SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(date)!!)
        } catch (e: Exception) {
            date
        }
    }

    fun milliseconds2String(millis: Long, format: SimpleDateFormat): String = format.format(millis)

    /** Milliseconds of a server date string, or 0 when it can't be parsed. */
    fun string2Milliseconds(time: String?): Long {
        if (time.isNullOrEmpty()) return 0
        return try {
            SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time)?.time ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
