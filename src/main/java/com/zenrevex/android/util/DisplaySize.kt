/*
 * Width and height held as DisplayUnit values, stored internally in dp.
 */
package com.zenrevex.android.util

data class DisplaySize(
    val width: DisplayUnit,
    val height: DisplayUnit
)
