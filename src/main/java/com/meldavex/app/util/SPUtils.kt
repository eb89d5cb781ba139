/*
 * Stores settings in one private SharedPreferences file: Booleans as booleans, any other value as
 * its toString text, so put("n", 3) then get("n", 0) gives the String "3", not an Int. get picks
 * the getter by the default's type, and reading a key stored as the other type makes
 * SharedPreferences throw ClassCastException.
 */
package com.meldavex.app.util

import android.content.Context
import android.content.SharedPreferences

import com.meldavex.app.App

/**
 * Key-value settings kept in one SharedPreferences file of App.app.
 */
object SPUtils {
    private const val FILE_NAME = "health_app"

    private val sp: SharedPreferences
        get() = App.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * Returns the stored value of the default's type, or the default when the key is absent.
     */
    fun get(key: String, default: Any): Any? = when (default) {
        is Boolean -> sp.getBoolean(key, default)
        else -> sp.getString(key, default.toString())
    }
}
