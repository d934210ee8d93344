/*
 * Read-only accessors for auto-focus, exposure, white-balance and control values reported in a
 * CaptureResult. Mode getters force non-null and throw if the key is absent, while state getters
 * stay nullable.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.hardware.camera2.CaptureResult

val CaptureResult.autoFocusMode: Int
    get() = get(CaptureResult.CONTROL_AF_MODE)!!

val CaptureResult.autoFocusState: Int?
    get() = get(CaptureResult.CONTROL_AF_STATE)

val CaptureResult.autoExposureMode: Int
    get() = get(CaptureResult.CONTROL_AE_MODE)!!

val CaptureResult.autoExposureState: Int?
    get() = get(CaptureResult.CONTROL_AE_STATE)

val CaptureResult.autoWhiteBalanceMode: Int
    get() = get(CaptureResult.CONTROL_AWB_MODE)!!

val CaptureResult.autoWhiteBalanceState: Int?
    get() = get(CaptureResult.CONTROL_AWB_STATE)

val CaptureResult.controlMode: Int
    get() = get(CaptureResult.CONTROL_MODE)!!
