/*
 * Reads a Display's pixel size and its rotation, converting the Surface rotation constants into
 * the SurfaceRotation enum.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.graphics.Point
import android.util.Size
import android.view.Display
import android.view.Surface

val Display.size: Size
    get() = Point().also { getSize(it) }.let { Size(it.x, it.y) }

val Display.surfaceRotation: SurfaceRotation
    get() = when (rotation) {
        Surface.ROTATION_0 -> SurfaceRotation.ROTATION_0
        Surface.ROTATION_90 -> SurfaceRotation.ROTATION_90
        Surface.ROTATION_180 -> SurfaceRotation.ROTATION_180
        Surface.ROTATION_270 -> SurfaceRotation.ROTATION_270
        else -> throw RuntimeException("Invalid rotation")
    }
