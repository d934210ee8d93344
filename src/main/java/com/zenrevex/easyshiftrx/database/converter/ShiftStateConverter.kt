/*
 * A Room type converter that saves ShiftState by constant name and restores it with valueOf.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState

object ShiftStateConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): ShiftState? {
        // A renamed or removed constant leaves stored rows that make valueOf throw on read.
        return value?.let { ShiftState.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(state: ShiftState?): String? {
        return state?.name
    }
}
