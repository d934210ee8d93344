package com.zenrevex.easyshift.settings

/**
 * With these defaults, builds below 2 are blocked and builds below 1 are also warned.
 */
data class SettingsPack(
    // prompt the user to update the app if the build number is < this:
    val minBuildNumberWarning: Long = 1,
    // prevent the user from using the app if the build number is < this:
    val minBuildNumberCutoff: Long = 2,

    // throttle for map refreshes, in seconds:
    val mapRefreshThrottleSeconds: Long = 5,

    // whether the new photo uploader is enabled:
    val newPhotoUploaderEnabled: Boolean = false
)
