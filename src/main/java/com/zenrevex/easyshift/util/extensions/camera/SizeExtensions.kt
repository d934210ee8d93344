/*
 * Geometry helpers on Size for ratio, rotation swap, area, containment tests and clamping.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.util.Size
import kotlin.math.min

/**
 * Height over width, so 1920x1080 gives 0.5625.
 */
val Size.aspectRatio: Double
    get() = height / width.toDouble()

val Size.swapped: Size
    get() = Size(height, width)

val Size.area: Int
    get() = width * height

fun Size.isAtLeast(otherSize: Size) = width >= otherSize.width && height >= otherSize.height

fun Size.isAtMost(otherSize: Size) = width <= otherSize.width && height <= otherSize.height

/**
 * Clamps each dimension separately: 4000x3000 against 1920x1920 gives 1920x1920.
 */
fun Size.clampedTo(maxSize: Size) = Size(
    min(width, maxSize.width),
    min(height, maxSize.height)
)
