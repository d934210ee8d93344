/*
 * Reads and writes typed settings in the app's default shared preferences store rather than a
 * named file.
 */
package com.zenrevex.easyshift.preferences

class DefaultPreferences : Preferences() {

	var shakeNoticeShown: Boolean
		get() = get(SHOWN_SHAKE_NOTICE_KEY, false)
		set(value) = set(SHOWN_SHAKE_NOTICE_KEY, value)

	var currentApiVersion: String
		get() = get(CURRENT_API_VERSION, "v5.3")!!
		set(value) = set(CURRENT_API_VERSION, value)

	/**
	 * Read-only here: nothing in this class writes the key, so it reads false unless the default
	 * store holds it.
	 */
	val useNewCamera: Boolean
		get() = get(USE_NEW_CAMERA_KEY, false)

	companion object {
		private const val SHOWN_SHAKE_NOTICE_KEY = "_pref_key_camera_shown_shake_notice"
		private const val CURRENT_API_VERSION = "pref_key_current_api_version"
		private const val USE_NEW_CAMERA_KEY = "pref_key_use_new_camera"
	}
}
