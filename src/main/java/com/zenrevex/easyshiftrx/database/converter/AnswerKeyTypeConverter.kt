/*
 * A Room type converter that stores an AnswerKey column as JSON text through kotlinx.serialization
 * and decodes it on read; a null passes through as null both ways.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.survey.AnswerKey
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object AnswerKeyTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): AnswerKey? {
        // Malformed or mismatched JSON makes decodeFromString throw instead of returning null.
        return value?.let { Json.decodeFromString(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(cash: AnswerKey?): String? {
        return cash?.let { Json.encodeToString(it) }
    }
}
