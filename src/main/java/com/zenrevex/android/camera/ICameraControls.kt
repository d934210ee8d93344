package com.zenrevex.android.camera

import java.io.IOException

/**
 * Interface to control camera preview and capture.
 */
interface ICameraControls {
    /**
     * Whether back camera available or not.
     *
     * @return true is available, false otherwise
     */
    val isRearCameraAvailable: Boolean

    /**
     * Whether front camera available or not.
     *
     * @return true is available, false otherwise
     */
    val isFrontCameraAvailable: Boolean

    /**
     * Return picture jpeg compression. Is dynamically calculated.
     * @return picture jpeg compression
     */
    val jpegCompression: Int

    /**
     * Open camera.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun openCamera(): Boolean

    /**
     * Close camera.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun closeCamera(): Boolean

    /**
     * Start preview.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun startPreview(): Boolean

    /**
     * Stop preview.
     */
    @Throws(IOException::class)
    fun stopPreview()

    /**
     * Switch to rear camera.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun switchToRearCamera(): Boolean

    /**
     * Switch to front camera.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun switchToFrontCamera(): Boolean

    /**
     * Simply toggle between front and rear camera.
     *
     * @return true is bind, false otherwise
     */
    @Throws(IOException::class)
    fun toggleCamera(): Boolean

    /**
     * Auto focus preview.
     */
    fun autoFocus()

    /**
     * Take picture.
     */
    fun takePicture()

    /**
     * Takes the new display rotation. Unlike most members here, it returns nothing and declares no
     * IOException.
     */
    fun onDisplayRotationChanged(displayRotation: Int)
}
