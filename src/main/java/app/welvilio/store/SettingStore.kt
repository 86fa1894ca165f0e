package app.welvilio.store

import android.content.Context

/**
 * The settings of one group, kept in a SharedPreferences file of that name.
 */
class SettingStore(context: Context, group: String) {
    private val prefs = context.getSharedPreferences(group, Context.MODE_PRIVATE)

    /** Stores a String, Int, Long, Boolean or Set of strings; other types are not stored. */
    fun set(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value.mapTo(HashSet()) { it.toString() })
        }
        editor.apply()
    }

    /** The stored value, read as the default's type, or the default when the key is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = when (default) {
        is String -> prefs.getString(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        is Set<*> -> prefs.getStringSet(key, default as Set<String>)
        else -> default
    } as T

    fun delete(key: String) {
        prefs.edit().remove(key).apply()
    }
}
