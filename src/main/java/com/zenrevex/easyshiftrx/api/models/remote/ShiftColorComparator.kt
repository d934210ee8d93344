/*
 * Orders shifts by their color's declaration position in ShiftColor, so BLUE sorts first and GRAY
 * last, and equal colors compare as 0.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import java.util.Comparator

class ShiftColorComparator: Comparator<Shift> {
    override fun compare(shift: Shift, otherShift: Shift): Int {
        return when {
            shift.color.ordinal < otherShift.color.ordinal -> -1
            shift.color.ordinal > otherShift.color.ordinal -> 1
            else -> 0
        }
    }
}
