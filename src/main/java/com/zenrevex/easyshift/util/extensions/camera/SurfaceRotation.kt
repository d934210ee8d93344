/*
 * Enum of the four display rotations, each carrying its angle in degrees.
 */
package com.zenrevex.easyshift.util.extensions.camera

enum class SurfaceRotation(val value: Int) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270)
}
