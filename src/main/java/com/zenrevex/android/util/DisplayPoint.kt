/*
 * A mutable pair of density-independent coordinates.
 */
package com.zenrevex.android.util

data class DisplayPoint(
    var x: DisplayUnit,
    var y: DisplayUnit
)
