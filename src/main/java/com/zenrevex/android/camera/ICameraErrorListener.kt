package com.zenrevex.android.camera

/**
 * Simple interface definition for callback when camera cannot be take picture or open
 */
interface ICameraErrorListener {
    /**
     * Dispatch function when camera cannot take picture or open.
     */
    fun onCameraError()
}
