/*
 * A Room type converter that stores a list of QuestionOption as one JSON array string via
 * kotlinx.serialization, and decodes it back on read.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object QuestionOptionListTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): List<QuestionOption>? {
        // A null column yields null, "[]" an empty list, and text not matching the QuestionOption
        // shape throws.
        return value?.let { Json.decodeFromString<List<QuestionOption>?>(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(insert: List<QuestionOption>?): String? {
        return insert?.let { Json.encodeToString(it) }
    }
}
