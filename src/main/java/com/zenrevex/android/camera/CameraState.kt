package com.zenrevex.android.camera

/**
 * Camera states.
 */
enum class CameraState {
    NOT_READY,
    ENABLED,
    FOCUSING,
    CAPTURING,
    DISABLED,
    FORCE_DISABLE,
    // reset camera preview
    RESET,
}
