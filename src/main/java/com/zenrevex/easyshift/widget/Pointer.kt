/*
 * Describes a callout pointer by its position along an edge and its height.
 */
package com.zenrevex.easyshift.widget

import com.zenrevex.android.util.DisplayUnit
import com.zenrevex.android.util.times

internal data class Pointer(
    val position: Float,
    val height: DisplayUnit
) {
    /**
     * Width is 1.8 times the height, so 5 dp gives 9 dp.
     */
    val width get() = height * 1.8f
}
