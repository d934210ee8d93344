/*
 * Runtime exception for a camera characteristic whose raw value has no matching enum constant,
 * naming the key and value in its message.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.hardware.camera2.CameraCharacteristics

class InvalidCharacteristicException(characteristicName: String, value: Any) :
    RuntimeException("Unknown CameraCharacteristics.$characteristicName value '$value'") {
    companion object {
        /**
         * Lets callers pass the Key itself, as in
         * InvalidCharacteristicException(CameraCharacteristics.LENS_FACING, 5), using the key's
         * name in the message.
         */
        operator fun <T> invoke(characteristic: CameraCharacteristics.Key<T>, value: Any): InvalidCharacteristicException {
            return InvalidCharacteristicException(
                characteristic.name,
                value
            )
        }
    }
}
