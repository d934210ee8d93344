package com.zenrevex.android.util

import android.content.Context
import com.zenrevex.android.application.QApplication

// This class encapsulates a value, stored in a logical unit that is independent of the display
// density, and related functions for converting the value to and from concrete units based on
// the device display scale.
class DisplayUnit(value: Float, type: UnitType) {

    // Values may be constructed using one of the following unit types and are always stored
    // internally in units of DP.
    enum class UnitType {
        DP,
        PX
    }

    // MARK: Initializers

    // Converts the given value from the unit type specified by the `type` parameter into DP,
    // to be stored internally.
    val dips: Float = dipsFrom(value, type)

    // MARK: Public Methods

    // Returns the internal value converted to the unit type specified by the `type` parameter.
    fun dipsTo(type: UnitType): Float {
        return when (type) {
            UnitType.DP -> this.dips
            // For example, 10 dp at scale 3.0 gives 30 px; the scale is read on every call.
            UnitType.PX -> this.dips * this.context.displayScale
        }
    }

    // Converts the given value from the unit type specified by the `type` parameter into DP,
    // to be stored internally.
    private fun dipsFrom(value: Float, type: UnitType): Float {
        return when (type) {
            UnitType.DP -> value
            // context is a getter with no backing field, so it works during construction even
            // though declared below.
            UnitType.PX -> value / this.context.displayScale
        }
    }

    // Provides a more readable debugger description of the underlying value by suffixing it with its
    // unit type. This only shows values stored and returned in DP units.
    override fun toString(): String {
        return "$dips dp"
    }

    // MARK: Private Properties

    private val context: Context
        get() = QApplication.getApplication().applicationContext
}
