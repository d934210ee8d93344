/*
 * Compares doubles by absolute difference, strictly below 0.001 unless given.
 */
package com.zenrevex.easyshift.util.extensions.camera

import kotlin.math.abs

fun Double.isCloseTo(other: Double, within: Double = 0.001): Boolean {
    val diff = abs(this - other)
    return diff < within
}
