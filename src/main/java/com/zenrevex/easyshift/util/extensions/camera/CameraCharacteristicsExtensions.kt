/*
 * Typed shortcuts over CameraCharacteristics lookups, each reading one key and mapping a missing
 * value to a default, an exception or a set. Lens facing and sensor orientation are converted
 * through their enums' from(), so an unrecognised raw value throws InvalidCharacteristicException
 * instead of passing through as an int.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap

/**
 * A missing key yields positive infinity rather than null.
 */
val CameraCharacteristics.minimumFocusDistance: Float
    get() = get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: Float.POSITIVE_INFINITY

val CameraCharacteristics.streamConfigurations: StreamConfigurationMap
    get() = get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!

/**
 * The cast to non-null Boolean throws when the key is absent instead of reading as false.
 */
val CameraCharacteristics.flashAvailable: Boolean
    get() = get(CameraCharacteristics.FLASH_INFO_AVAILABLE) as Boolean

val CameraCharacteristics.lensFacing: LensFacing
    get() = LensFacing.from(get(CameraCharacteristics.LENS_FACING)!!)

val CameraCharacteristics.supportedHardwareLevel: Int
    get() = get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!

/**
 * Turns the array of mode constants into a set so callers can test support with contains.
 */
val CameraCharacteristics.availableAFModes: Set<Int>
    get() = HashSet(get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)?.toList())

val CameraCharacteristics.availableAEModes: Set<Int>
    get() = HashSet(get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)?.toList())

val CameraCharacteristics.availableAWBModes: Set<Int>
    get() = HashSet(get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)?.toList())

val CameraCharacteristics.sensorOrientation: SensorOrientation
    get() = SensorOrientation.from(get(CameraCharacteristics.SENSOR_ORIENTATION)!!)
