/*
 * Exposes a View's current width and height as a Size.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.util.Size
import android.view.View

val View.size: Size
    get() = Size(width, height)
