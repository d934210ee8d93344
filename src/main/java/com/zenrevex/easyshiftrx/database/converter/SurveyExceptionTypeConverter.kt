/*
 * A Room type converter that stores SurveyExceptionType as its constant name, read back with
 * valueOf, with null unchanged.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

object SurveyExceptionTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): SurveyExceptionType? {
        // A stored name with no matching constant makes valueOf throw IllegalArgumentException.
        return value?.let { SurveyExceptionType.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(type: SurveyExceptionType?): String? {
        return type?.name
    }
}
