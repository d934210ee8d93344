@file:JvmName("DisplayUnitKt")

package com.zenrevex.android.util

import android.content.Context
import android.graphics.Path
import android.graphics.Point
import android.view.Display
import android.view.View
import android.widget.FrameLayout

// Provides a convenient alias for the getter of a readonly value; the `dp` notation makes it easier
// to identify the otherwise extraneous 'get' when accessing this property.
val Int.dp: DisplayUnit
    get() {
        return DisplayUnit(this.toFloat(), DisplayUnit.UnitType.DP)
    }

// Provides a convenient alias for the getter of a readonly value; the `dp` notation makes it easier
// to identify the otherwise extraneous 'get' when accessing this property.
val Float.dp: DisplayUnit
    get() {
        return DisplayUnit(this, DisplayUnit.UnitType.DP)
    }

// Provides a convenient alias for the getter of a readonly value; the `dp` notation makes it easier
// to identify the otherwise extraneous 'get' when accessing this property.
val DisplayUnit.dp: Float
    get() {
        return dipsTo(DisplayUnit.UnitType.DP)
    }

// Provides a convenient alias for the getter of a readonly value emulating the `dp` notation.
val Int.px: DisplayUnit
    get() {
        // Pixel input is divided by the scale at construction, e.g. 30 px at scale 3.0 becomes 10
        // dp.
        return DisplayUnit(this.toFloat(), DisplayUnit.UnitType.PX)
    }

// Provides a convenient alias for the getter of a readonly value emulating the `dp` notation.
val Float.px: DisplayUnit
    get() {
        return DisplayUnit(this, DisplayUnit.UnitType.PX)
    }

// Provides a convenient alias for the getter of a readonly value emulating the `dp` notation.
val DisplayUnit.px: Float
    get() {
        // Recomputed from the stored dips with the current scale on every read.
        return dipsTo(DisplayUnit.UnitType.PX)
    }

// Overload the multiplication operator for a Float and a DisplayUnit.
operator fun Float.times(rhs: DisplayUnit): DisplayUnit = rhs.times(this)

// Overload the multiplication operator for an Int and a DisplayUnit.
operator fun Int.times(rhs: DisplayUnit): DisplayUnit = rhs.times(this.toFloat())

// Overload the comparison operators for DisplayUnit.
operator fun DisplayUnit.compareTo(rhs: DisplayUnit): Int =
    this.dips.compareTo(rhs.dips)

// Overload the subtraction operator for DisplayUnit.
operator fun DisplayUnit.minus(decrement: DisplayUnit): DisplayUnit =
    DisplayUnit((this.dips - decrement.dips), DisplayUnit.UnitType.DP)

// Overload the addition operator for DisplayUnit.
operator fun DisplayUnit.plus(increment: DisplayUnit): DisplayUnit =
    DisplayUnit((this.dips + increment.dips), DisplayUnit.UnitType.DP)

// Overload the multiplication operator for DisplayUnit.
operator fun DisplayUnit.times(multiplier: Float): DisplayUnit =
    DisplayUnit((this.dips * multiplier), DisplayUnit.UnitType.DP)

// Overload the division operator for DisplayUnit.
operator fun DisplayUnit.div(divisor: Float): DisplayUnit =
    DisplayUnit((this.dips / divisor), DisplayUnit.UnitType.DP)

// Overload the negation operator for DisplayUnit.
operator fun DisplayUnit.unaryMinus(): DisplayUnit = this * -1f

// Use the scale stored internally by the OS to convert a display unit in pixels to density-
// independent pixels.
internal val Context.displayScale: Float
    get() {
        // Scale is densityDpi over the 160 dpi baseline, e.g. 320 dpi gives 2.0.
        return (this.resources.displayMetrics.densityDpi / 160f)
    }

// Extends the Display class to compute the dimensions of the system's current window.
val Display.displaySize: DisplaySize
    get() {
        val point = Point()
        // getSize reports pixels, which are converted to DP below.
        this.getSize(point)

        return DisplaySize(point.x.px, point.y.px)
    }

// MARK: Drawing Methods

// Provides convenience for using the root [Path] draw class with DisplayUnit instances.
fun Path.lineTo(x: DisplayUnit, y: DisplayUnit) {
    // Path works in pixels, so each DisplayUnit argument is converted with the current scale.
    lineTo(x.px, y.px)
}

// Provides convenience for using the root [Path] draw class with DisplayUnit instances.
fun Path.rLineTo(dx: DisplayUnit, dy: DisplayUnit) {
    rLineTo(dx.px, dy.px)
}

// Provides convenience for using the root [Path] draw class with DisplayUnit instances.
fun Path.moveTo(x: DisplayUnit, y: DisplayUnit) {
    moveTo(x.px, y.px)
}

// Provides convenience for using the root [Path] draw class with DisplayUnit instances.
fun Path.arcTo(left: DisplayUnit, top: DisplayUnit, right: DisplayUnit, bottom: DisplayUnit, startAngle: Float, sweepAngle: Float, forceMoveTo: Boolean) {
    // Only the bounds are converted; the angles are degrees and pass through unchanged.
    arcTo(left.px, top.px, right.px, bottom.px, startAngle, sweepAngle, forceMoveTo)
}

// MARK: View Methods

fun FrameLayout.setPadding(left: DisplayUnit, top: DisplayUnit, right: DisplayUnit, bottom: DisplayUnit) {
    // toInt truncates toward zero, so 10.7 px becomes 10 px of padding.
    setPadding(left.px.toInt(), top.px.toInt(), right.px.toInt(), bottom.px.toInt())
}

var View.origin: DisplayPoint
    get() {
        // View x and y are pixel positions that include translation; they are wrapped as PX and
        // stored as DP.
        return DisplayPoint(x.px, y.px)
    }
    set(newOrigin) {
        // Setting converts back to pixels, so a round trip keeps the position up to float
        // rounding.
        x = newOrigin.x.px
        y = newOrigin.y.px
    }
