/*
 * A Room type converter that stores AnswerType by its constant name and restores it with valueOf.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType

object AnswerTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): AnswerType? {
        // A stored name matching no constant, such as after a rename, makes valueOf throw
        // IllegalArgumentException.
        return value?.let { AnswerType.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(answerType: AnswerType?): String? {
        return answerType?.name
    }
}
