/*
 * Wraps one SharedPreferences file chosen in init. It offers typed put/get pairs and three ways to
 * store objects as strings: Gson JSON (saveObject, getDataList, getObject and the hash-map
 * methods), and Java serialization as Base64 (putAny and getAny, which putMap and getMap build
 * on). Every method reads sp or writes through the one shared editor, so init must run before any
 * other call or the lateinit fields throw. Most writes call apply, which saves in the background;
 * saveObject uses commit, which writes at once.
 */
package com.sylario.frame.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

object SPUtils {

    /**
     * Both are set once by init, and every write reuses this editor instead of opening a new one.
     */
    private lateinit var sp: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun init(context: Context, spName: String) {
        this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
        this.editor = sp.edit()
        this.editor.apply()
    }

    fun put(key: String?, value: String) {
        editor.putString(key, value).apply()
    }

    @JvmOverloads
    fun getString(key: String?, defaultValue: String = ""): String {
        return sp.getString(key, defaultValue)
    }

    fun put(key: String?, value: Int) {
        editor.putInt(key, value).apply()
    }

    @JvmOverloads
    fun getInt(key: String?, defaultValue: Int = 0): Int {
        return sp.getInt(key, defaultValue)
    }

    fun put(key: String?, value: Long) {
        editor.putLong(key, value).apply()
    }

    @JvmOverloads
    fun getLong(key: String?, defaultValue: Long = -1L): Long {
        return sp.getLong(key, defaultValue)
    }

    fun put(key: String?, value: Float) {
        editor.putFloat(key, value).apply()
    }

    @JvmOverloads
    fun getFloat(key: String?, defaultValue: Float = -1f): Float {
        return sp.getFloat(key, defaultValue)
    }

    fun put(key: String?, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    @JvmOverloads
    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    fun put(key: String?, value: Set<String>) {
        editor.putStringSet(key, value).apply()
    }

    @JvmOverloads
    fun getStringSet(key: String?, defaultValue: Set<String>? = null): Set<String>? {
        return sp.getStringSet(key, defaultValue)
    }

    fun getAll(): Map<String, *> {
        return sp.all
    }

    /**
     * Each key is removed and applied on its own; an empty argument list does nothing.
     */
    fun remove(vararg key: String) {
        for (s in key) {
            editor.remove(s).apply()
        }
    }

    operator fun contains(key: String?): Boolean {
        return sp.contains(key)
    }

    fun clear() {
        editor.clear().apply()
    }


    /**
     * Serializes with the runtime class of obj, so its own fields are written even when the
     * caller's static type is broader.
     */
    fun saveObject(key: String?, obj: Any) {
        //将对象保存为json字符串形式
        val json = Gson().toJson(obj, obj::class.java)
        editor.putString(key, json)
        editor.commit()
    }

    // reified, so the list's element type reaches Gson and stored objects come back as T
    inline fun <reified T> getDataList(tag: String): ArrayList<T> {
        return Gson()
                .fromJson<ArrayList<T>?>(getString(tag), object : TypeToken<ArrayList<T>?>() {}.type) ?: ArrayList()
    }

    fun getObject(key: String?, clazz: Class<*>): Any? {
        //将json字符串形式的数据取到Gson中
        val json = sp.getString(key, "")
        // With the "" default, a missing key reaches Gson as empty text and also yields null.
        if (json != null) {
            return Gson().fromJson(json, clazz)
        }
        return null
    }

    /**
     * 保存Map数据
     */
    fun <K : Serializable?, V : Serializable?> putMap(key: String, map: Map<K, V>) {
        try {
            putAny(key, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取保存的Map数据
     */
    fun <K : Serializable?, V : Serializable?> getMap(key: String): Map<K, V>? {
        // Exceptions are printed and swallowed, and the method then returns null, as it does for a
        // stored value that is not a Map. The cast is unchecked, so K and V are not verified.
        try {
            val any = getAny(key)
            if (any is Map<*, *>) {
                return any as Map<K, V>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 保存Object数据
     */
    @Throws(IOException::class)
    fun putAny(key: String, obj: Any?) {
        // A null obj leaves any earlier value under key untouched.
        if (obj == null) return
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(obj)
        // The Java-serialized bytes become Base64 text so they fit in a string preference.
        val objectVal = String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
        baos.close()
        oos.close()
        put(key, objectVal)
    }

    /**
     * 获取Object数据
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun getAny(key: String): Any? {
        val objectVal = getString(key)
        // A missing or empty value gives null before decoding; other text that is not Base64 of a
        // serialized object can throw.
        if (TextUtils.isEmpty(objectVal)) return null
        val buffer = Base64.decode(objectVal.toByteArray(), Base64.DEFAULT)
        val bais = ByteArrayInputStream(buffer)
        val ois = ObjectInputStream(bais)
        val obj: Any? = ois.readObject()
        bais.close()
        ois.close()
        return obj
    }

    /*读取HashMap<String,String>*/
    @Throws(IOException::class)
    fun getHashMapData(key: String): HashMap<String, String>? {
        val json = sp.getString(key, "")
        // A missing key gives "" and so null; the stored text must be a JSON object, or parsing
        // fails.
        if (json!!.isEmpty())
            return null
        val map: HashMap<String, String> = HashMap()
        val parser = JsonParser()
        val jsonObject: JsonObject = parser.parse(json).asJsonObject

        for ((entryKey, element) in jsonObject.entrySet()) {
            // Each value is taken as JSON text with every double quote stripped, so
            // {"a":"x","b":5} gives a=x and b=5.
            var value: String = element.toString()
            if (value.isNotEmpty()) {
                value = value.replace("\"", "")
            }
            map[entryKey] = value
        }
        return map
    }

    //保存 HashMap<String,String>
    fun <K, V> putHashMapData(key: String, map: Map<K, V>): Boolean {
        var result = false
        try { // json格式化
            val gson = Gson()
            val json = gson.toJson(map)
            editor.putString(key, json)
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // apply runs even when toJson fails, and the result is true only when the JSON was put.
        editor.apply()
        return result
    }
}
