package com.melvalia.translation.helper

import android.content.Context
import android.content.SharedPreferences
import com.melvalia.data_saver.core.DataSaverInterface
import com.melvalia.translation.kmp.appCtx

/** Keeps the app's settings in its shared preferences, each value under its key. */
class DataSaverUtils(private val preferences: SharedPreferences) : DataSaverInterface {
    override fun <T> saveData(key: String, data: T) {
        val editor = preferences.edit()
        when (data) {
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is Float -> editor.putFloat(key, data)
            is Boolean -> editor.putBoolean(key, data)
            is String -> editor.putString(key, data)
            // Saving null removes the key, so a later read returns its default.
            null -> editor.remove(key)
            else -> error("Unsupported type ${data!!::class.java.name} for key $key")
        }
        // apply writes to disk in the background; the new value is readable at once.
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> readData(key: String, default: T): T {
        // An absent key returns [default] as given, even a null one.
        if (!preferences.contains(key)) return default
        // The default's type picks the getter; any other default is read as a String.
        return when (default) {
            is Int -> preferences.getInt(key, default)
            is Long -> preferences.getLong(key, default)
            is Float -> preferences.getFloat(key, default)
            is Boolean -> preferences.getBoolean(key, default)
            else -> preferences.getString(key, default as String?)
        } as T
    }
}

/**
 * A new wrapper on each access, all over the same preferences file.
 */
val dataSaverUtils: DataSaverUtils
    get() = DataSaverUtils(appCtx.getSharedPreferences("data_saver", Context.MODE_PRIVATE))
