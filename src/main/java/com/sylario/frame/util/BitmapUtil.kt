/*
 * Saves bitmaps as PNG files in one fixed folder on external storage and checks whether a path
 * exists.
 */
package com.sylario.frame.util

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    @JvmField
    val DEAFAULT_FILE_PATH: String = File(Environment.getExternalStorageDirectory(), "housekeep/image").path

    /** Saves the bitmap as a PNG named [name] under [DEAFAULT_FILE_PATH]; false on failure. */
    fun saveImgToDisk(name: String, bitmap: Bitmap): Boolean {
        return try {
            val dir = File(DEAFAULT_FILE_PATH)
            if (!dir.exists()) dir.mkdirs()
            // Returns compress's own boolean. use closes the stream even when compress throws, and
            // the catch turns that exception into false. PNG ignores the quality of 100.
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            LogUtil.d("BitmapUtil", "save failed: $e")
            false
        }
    }

    fun isFileExists(path: String): Boolean = File(path).exists()
}
