/*
 * Caches remotely supplied settings in the com.zenrevex.easyshift.remote file. These are an
 * uploader toggle, a map refresh throttle in seconds, and build-number thresholds for warning and
 * cutoff.
 */
package com.zenrevex.easyshift.preferences

class RemotePreferences : Preferences("com.zenrevex.easyshift.remote") {

	var newPhotoUploaderEnabled: Boolean
		get() = get(NEW_PHOTO_UPLOADER_ENABLED_KEY, true)
		set(value) = set(NEW_PHOTO_UPLOADER_ENABLED_KEY, value)

	var mapRefreshThrottleSeconds: Long
		get() = get(MAP_REFRESH_THROTTLE_SECONDS_KEY, 5L)
		set(value) = set(MAP_REFRESH_THROTTLE_SECONDS_KEY, value)

	var minBuildNumberWarning: Long
		get() = get(MIN_BUILD_NUMBER_WARNING_KEY, 1L)
		set(value) = set(MIN_BUILD_NUMBER_WARNING_KEY, value)

	var minBuildNumberCutoff: Long
		get() = get(MIN_BUILD_NUMBER_CUTOFF_KEY, 2L)
		set(value) = set(MIN_BUILD_NUMBER_CUTOFF_KEY, value)

	/**
	 * Starts false, so readers can tell stored values from the defaults above.
	 */
	var hasBeenPopulated: Boolean
		get() = get(HAS_BEEN_POPULATED_KEY, false)
		set(value) = set(HAS_BEEN_POPULATED_KEY, value)

	companion object {

		private const val MIN_BUILD_NUMBER_WARNING_KEY = "min_build_number_warning"
		private const val MIN_BUILD_NUMBER_CUTOFF_KEY = "min_build_number_cutoff"
		private const val NEW_PHOTO_UPLOADER_ENABLED_KEY = "new_photo_uploader_enabled"
		private const val MAP_REFRESH_THROTTLE_SECONDS_KEY = "map_refresh_throttle_seconds"
		private const val HAS_BEEN_POPULATED_KEY = "has_been_populated"
	}
}
