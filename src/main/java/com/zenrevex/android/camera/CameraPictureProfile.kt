package com.zenrevex.android.camera

import java.io.File

/**
 * Simple class to define takePicture profile for camera.
 */
class CameraPictureProfile(
    val storageDirectory: File,
    val isHiddenDirectory: Boolean,
    val targetWidth: Int,
    val targetHeight: Int,
    val minJpegCompression: Int,
    val maxJpegCompression: Int) {

    /**
     * QCamera starts with this value until a picture size has been chosen.
     */
    companion object {
        /** default value of picture jpeg compression */
        val DEFAULT_PICTURE_JPEG_COMPRESSION = 90
    }
}
