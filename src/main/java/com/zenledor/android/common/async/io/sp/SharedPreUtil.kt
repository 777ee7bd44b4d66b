/*
 * Reads and writes typed values in one private SharedPreferences file named by
 * SharePreConstants.BUSINESS_FILE_NAME, resolved through CommonApp.context on every access. Each
 * put opens its own editor and calls apply, so the value is visible in memory at once and reaches
 * disk later. Two puts in a row are two separate edits, not one batch. The one-argument getters
 * forward to their two-argument forms with an empty string, zero or false as the default.
 */
package com.zenledor.android.common.async.io.sp

import android.content.Context
import android.content.SharedPreferences

import com.zenledor.android.common.core.CommonApp

import java.util.LinkedHashSet

object SharedPreUtil {

    /**
     * A getter, not a stored field: each use calls getSharedPreferences again, so
     * CommonApp.context must be ready before any method here runs.
     */
    private val instance: SharedPreferences
        get() = CommonApp.context.getSharedPreferences(SharePreConstants.BUSINESS_FILE_NAME, Context.MODE_PRIVATE)

    fun clearAll() {
        instance.edit().clear().apply()
    }

    fun putString(key: String, value: String = "") {
        instance.edit().putString(key, value).apply()
    }

    fun putInt(key: String, value: Int = 0) {
        instance.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long = 0L) {
        instance.edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean = false) {
        instance.edit().putBoolean(key, value).apply()
    }

    fun putStringSet(key: String, value: Set<String>) {
        instance.edit().putStringSet(key, value).apply()
    }

    fun putFloat(key: String, value: Float = 0f) {
        instance.edit().putFloat(key, value).apply()
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return instance.getFloat(key, defaultValue)
    }

    fun getStringSet(key: String): Set<String> {
        // A missing key yields a fresh empty LinkedHashSet, and the elvis also covers a null
        // coming back from the platform call.
        return instance.getStringSet(key, LinkedHashSet()) ?: LinkedHashSet()
    }

    fun getString(key: String): String {
        return getString(key, "")
    }

    fun getString(key: String, defaultValue: String): String {
        return instance.getString(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String): Int {
        return getInt(key, 0)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return instance.getInt(key, defaultValue)
    }

    fun getLong(key: String): Long {
        return getLong(key, 0L)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return instance.getLong(key, defaultValue)
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return instance.getBoolean(key, defaultValue)
    }
}
