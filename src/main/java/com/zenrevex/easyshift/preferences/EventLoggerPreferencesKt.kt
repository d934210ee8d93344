/*
 * Adds an EventLogger extension that first updates the stored session state, then passes whether
 * it is still a first session.
 */
@file:JvmName("EventLoggerPreferencesKt")

package com.zenrevex.easyshift.preferences

import com.zenrevex.android.util.EventLogger

fun EventLogger.identifySession(isLoggedIn: Boolean) {

	val preferences = com.zenrevex.easyshift.preferences.EventLoggerPreferences()
	preferences.setupSessionDefaults(isLoggedIn)

	identifySession(preferences.sessionState.isFirstSession())
}
