package com.renvirix.data.source.settings.local

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits the current value of [key] (or [default] when it is unset) and then the new value on every
 * change of that key in this SharedPreferences file. The value type is taken from [default]:
 * Long, String, Boolean, Int, Float or Set<String>. A removed key emits [default] again.
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.observeKey(key: String, default: T): Flow<T> {
    val preferences = this
    return callbackFlow {
        trySend(preferences.readValue(key, default))
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            // A null key is reported when the whole file was cleared.
            if (changedKey == null || changedKey == key) {
                trySend(preferences.readValue(key, default))
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.conflate().distinctUntilChanged()
}

@Suppress("UNCHECKED_CAST")
private fun <T> SharedPreferences.readValue(key: String, default: T): T {
    if (!contains(key)) return default
    return when (default) {
        is Long -> getLong(key, default) as T
        is String -> (getString(key, default) ?: default) as T
        is Boolean -> getBoolean(key, default) as T
        is Int -> getInt(key, default) as T
        is Float -> getFloat(key, default) as T
        is Set<*> -> (getStringSet(key, default as Set<String>)?.let { LinkedHashSet(it) } ?: default) as T
        else -> throw IllegalArgumentException("Unsupported preference type for key $key")
    }
}
