/*
 * Null-tolerant emptiness checks for collections, string arrays and maps, plus linear exact-match
 * searches over a string array. Both searches give up on a null array or empty value before
 * looping, then stop at the first equal element.
 */
package com.sylario.frame.util

import android.text.TextUtils

object CollectionUtil
{
    
    
    fun <E> isEmpty(collection: Collection<E>?): Boolean
    {
        // A null argument counts as empty, so callers can skip a separate null check.
        return collection == null || collection.isEmpty()
    }
    
    fun isEmpty(strings: Array<String>?): Boolean
    {
        return strings == null || strings.size == 0
    }
    
    fun <K, V> isEmpty(map: Map<K, V>?): Boolean
    {
        return map == null || map.isEmpty()
    }
    
    /**
     * 判断数组中是否包含指定字符串
     */
    fun isContains(arrs: Array<String>?, value: String): Boolean
    {
        // An empty value yields false even if the array holds an empty string.
        if (arrs == null || TextUtils.isEmpty(value))
            return false
        for (each in arrs)
        {
            if (value == each)
                return true
        }
        return false
    }
    
    
    /**
     * 判断数组中是否包含指定字符串,有则返回索引 无则返回空串
     */
    fun isContainsIndex(arrs: Array<String>?, value: String): String
    {
        if (arrs == null || TextUtils.isEmpty(value))
            return ""
        var i = 0
        val length = arrs.size
        while (i < length)
        {
            if (value == arrs[i])
                // The first match wins: searching ["a","b","a"] for "a" gives "0", returned as
                // text rather than an Int.
                return i.toString()
            i++
        }
        return ""
    }
    

}
