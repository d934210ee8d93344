/*
 * Enum of the four right-angle sensor orientations in degrees, with a converter from the raw
 * SENSOR_ORIENTATION value.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.hardware.camera2.CameraCharacteristics

enum class SensorOrientation(val value: Int) {
    DEGREES_0(0),
    DEGREES_90(90),
    DEGREES_180(180),
    DEGREES_270(270);

    companion object {
        /**
         * Exact match only: 90 gives DEGREES_90, while 45 or 360 throws
         * InvalidCharacteristicException.
         */
        fun from(orientation: Int): SensorOrientation {
            return when (orientation) {
                DEGREES_0.value -> DEGREES_0
                DEGREES_90.value -> DEGREES_90
                DEGREES_180.value -> DEGREES_180
                DEGREES_270.value -> DEGREES_270
                else -> throw InvalidCharacteristicException(CameraCharacteristics.SENSOR_ORIENTATION, orientation)
            }
        }
    }
}
