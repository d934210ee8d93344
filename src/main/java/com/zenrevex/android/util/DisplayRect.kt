/*
 * A rectangle's edges held as DisplayUnit values, built from a pixel Rect by converting each edge
 * to dp.
 */
package com.zenrevex.android.util

import android.graphics.Rect

data class DisplayRect(
    val left: DisplayUnit,
    val right: DisplayUnit,
    val top: DisplayUnit,
    val bottom: DisplayUnit
) {
    // MARK: Lifecycle

    constructor(rect: Rect) : this(
        rect.left.px,
        rect.right.px,
        rect.top.px,
        rect.bottom.px
    )

    /**
     * Computed in dp through DisplayUnit subtraction.
     */
    fun width(): DisplayUnit = this.right - this.left

    fun height(): DisplayUnit = this.bottom - this.top
}
