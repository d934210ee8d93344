/*
 * A Room type converter that persists NumericUnits by constant name and reads it back with
 * valueOf.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits

object NumericUnitsTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): NumericUnits? {
        // An unknown stored name makes valueOf throw IllegalArgumentException, not return null.
        return value?.let { NumericUnits.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(units: NumericUnits?): String? {
        return units?.name
    }
}
