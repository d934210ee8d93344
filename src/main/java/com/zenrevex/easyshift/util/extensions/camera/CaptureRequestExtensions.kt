/*
 * Read-write properties over CaptureRequest.Builder keys, plus a tag-based id used to match a
 * built request back to the value set on its builder. Most getters force non-null, so reading a
 * key that the builder's template has not set throws.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.hardware.camera2.CaptureRequest

var CaptureRequest.Builder.autoFocusMode: Int
    get() = get(CaptureRequest.CONTROL_AF_MODE)!!
    set(value) = set(CaptureRequest.CONTROL_AF_MODE, value)

var CaptureRequest.Builder.autoFocusTrigger: Int
    get() = get(CaptureRequest.CONTROL_AF_TRIGGER)!!
    set(value) = set(CaptureRequest.CONTROL_AF_TRIGGER, value)

var CaptureRequest.Builder.autoExposureMode: Int
    get() = get(CaptureRequest.CONTROL_AE_MODE)!!
    set(value) = set(CaptureRequest.CONTROL_AE_MODE, value)

/**
 * Nullable, unlike its siblings, so an unset trigger reads as null and can be written back as
 * null.
 */
var CaptureRequest.Builder.autoExposurePreCaptureTrigger: Int?
    get() = get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER)
    set(value) = set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, value)

var CaptureRequest.Builder.autoWhiteBalanceMode: Int
    get() = get(CaptureRequest.CONTROL_AWB_MODE)!!
    set(value) = set(CaptureRequest.CONTROL_AWB_MODE, value)

var CaptureRequest.Builder.jpegOrientation: Int
    get() = get(CaptureRequest.JPEG_ORIENTATION)!!
    set(value) = set(CaptureRequest.JPEG_ORIENTATION, value)

var CaptureRequest.Builder.controlMode: Int
    get() = get(CaptureRequest.CONTROL_MODE)!!
    set(value) = set(CaptureRequest.CONTROL_MODE, value)

var CaptureRequest.Builder.flashMode: Int
    get() = get(CaptureRequest.FLASH_MODE)!!
    set(value) = set(CaptureRequest.FLASH_MODE, value)

/**
 * The value is stored as the request tag; the getter always returns 0, so read it back from the
 * built request via CaptureRequest.id.
 */
var CaptureRequest.Builder.imageId: Int
    // CaptureRequest.Builder has no tag getter
    get() = 0
    set(value) {
        setTag(value)
    }

/**
 * Returns -1 when no tag was set; a tag of another type makes the cast throw.
 */
val CaptureRequest.id: Int
    get() = tag as Int? ?: -1
