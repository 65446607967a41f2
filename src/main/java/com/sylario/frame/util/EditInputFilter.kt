package com.sylario.frame.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Money input: digits with at most one dot and two decimals.
 */
class EditInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        return if (MONEY.matches(result)) null else ""
    }

    companion object {
        private val MONEY = Regex("\\d*(\\.\\d{0,2})?")
    }
}
