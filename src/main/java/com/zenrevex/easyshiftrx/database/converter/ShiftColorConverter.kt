/*
 * A Room type converter that saves ShiftColor as its constant name and restores it with valueOf.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor

object ShiftColorConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): ShiftColor? {
        // Names are matched exactly and case-sensitively; an unmatched name throws
        // IllegalArgumentException.
        return value?.let { ShiftColor.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(color: ShiftColor?): String? {
        return color?.name
    }
}
