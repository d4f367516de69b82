/*
 * Every method goes through the private SharedPreferences file "app", fetched from
 * CommonApp.application on each access. put, save, load and saveInt are aliases of the plain
 * methods.
 */
package unnamed

import android.content.Context
import com.garrilix.common.app.CommonApp

/** The app's one key-value store: put/save/putString write what load/getString read. */
object PrefsStore {
    private val prefs get() = CommonApp.application.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * apply queues the disk write, but in-process reads see the value at once.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun put(key: String, value: String) = putString(key, value)
    fun save(key: String, value: String) = putString(key, value)
    /**
     * A stored null also falls back to default.
     */
    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default
    fun load(key: String, default: String) = getString(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun saveInt(key: String, value: Int) = putInt(key, value)
    /**
     * Removes every key in the file, including the guide day and the stored gold.
     */
    fun clear() = prefs.edit().clear().apply()
}
