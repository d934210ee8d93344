/*
 * Makes the action bar's home indicator a hamburger icon.
 */
package com.zenrevex.easyshift.util.extensions

import androidx.appcompat.app.ActionBar
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

fun ActionBar.setHomeAsHamburgerIcon() {
    // Progress 0 draws the three-line shape, not the arrow.
    val drawable = DrawerArrowDrawable(themedContext).apply { progress = 0.0f }
    setHomeAsUpIndicator(drawable)
}
