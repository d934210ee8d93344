/*
 * Wraps the camera2 lens-facing constants in an enum and converts raw values back, throwing for
 * anything unknown.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata

enum class LensFacing(val value: Int) {
    FRONT(CameraMetadata.LENS_FACING_FRONT),
    BACK(CameraMetadata.LENS_FACING_BACK),
    EXTERNAL(CameraMetadata.LENS_FACING_EXTERNAL),
    /**
     * Not a camera2 constant, so from() never returns it.
     */
    FIRST_AVAILABLE(999);

    companion object {
        /**
         * Maps only FRONT, BACK and EXTERNAL; any other int throws InvalidCharacteristicException.
         */
        @SuppressLint("NewApi")
        fun from(facing: Int): LensFacing {
            return when (facing) {
                FRONT.value -> FRONT
                BACK.value -> BACK
                EXTERNAL.value -> EXTERNAL
                else -> throw InvalidCharacteristicException(CameraCharacteristics.LENS_FACING, facing)
            }
        }
    }
}
