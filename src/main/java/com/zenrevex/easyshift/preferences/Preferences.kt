/*
 * Base class over one SharedPreferences store: a private named file when a key is given, otherwise
 * the app's default store. Both are reached through the application context. Subclasses build
 * typed properties on the overloaded get and set pairs.
 */
package com.zenrevex.easyshift.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.zenrevex.easyshift.EasyShiftApplication

open class Preferences(key: String? = null) {

	private val preferences: SharedPreferences = if (key != null) {
		EasyShiftApplication
				.application
				.applicationContext
				.getSharedPreferences(key, Context.MODE_PRIVATE)
	} else {
		PreferenceManager.getDefaultSharedPreferences(EasyShiftApplication.application.applicationContext)
	}

	/**
	 * Removes every key in this store only; other preference files keep their values.
	 */
	fun clear() {
		preferences.edit()
				.clear()
				.apply()
	}

	fun get(key: String, defaultValue: Long) = preferences.getLong(key, defaultValue)
	/**
	 * Every setter uses apply(), which updates memory at once and writes to disk asynchronously,
	 * so a following get already sees the value.
	 */
	fun set(key: String, value: Long) = preferences.edit()
			.putLong(key, value)
			.apply()

	fun get(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)
	fun set(key: String, value: Int) = preferences.edit()
			.putInt(key, value)
			.apply()

	/**
	 * A bare null default resolves to this overload, the only one with a nullable parameter.
	 */
	fun get(key: String, defaultValue: String?) = preferences.getString(key, defaultValue)
	fun set(key: String, value: String?) = preferences.edit()
			.putString(key, value)
			.apply()

	fun get(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)
	fun set(key: String, value: Boolean) = preferences.edit()
			.putBoolean(key, value)
			.apply()
}
