/*
 * Measures and empties cache directories, reporting sizes as short strings with a unit.
 */
package com.sylario.frame.util

import java.io.File
import java.math.BigDecimal

object DataCleanManager {

    /** Total size of the files under [dir], formatted ("0K", "12.5KB", "1.2MB"...). */
    fun getCacheSize(dir: File?): String = formatSize(folderSize(dir).toDouble())

    /** Deletes the files under [path], keeping the directory itself. */
    fun cleanCustomCache(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // Recurses into subfolders. An unreadable folder, where listFiles gives null, counts as 0.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    private fun formatSize(size: Double): String {
        val kb = size / 1024
        // Anything under 1024 bytes reports "0K".
        if (kb < 1) return "0K"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = kb
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Example: 1572864 bytes is 1536 KB, which divides once to give 1.5. Scaled to 1.50 and
        // stripped, that gives "1.5MB".
        return BigDecimal(value).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }
}
