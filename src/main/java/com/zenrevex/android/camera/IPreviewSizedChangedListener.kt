package com.zenrevex.android.camera

import android.hardware.Camera

/**
 * Simple interface to inform about new preview size
 */
interface IPreviewSizedChangedListener {
    /**
     * Dispatch function with new preview size.
     *
     * @param newPreviewSize new size of camera preview
     */
    fun onPreviewSizedChanged(newPreviewSize: Camera.Size?)
}
