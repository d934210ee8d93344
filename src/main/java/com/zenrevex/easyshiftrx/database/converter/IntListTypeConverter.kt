/*
 * A Room type converter that stores a list of Int as a JSON array string and parses it back,
 * keeping null as null.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object IntListTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): List<Int>? {
        // For example, the stored text "[1,2]" decodes to listOf(1, 2), and "[]" gives an empty
        // list.
        return value?.let { Json.decodeFromString<List<Int>?>(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(insert: List<Int>?): String? {
        return insert?.let { Json.encodeToString(it) }
    }
}
