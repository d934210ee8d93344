/*
 * A Room type converter that keeps a list of String as JSON array text, so items with commas or
 * quotes survive.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object StringListTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): List<String>? {
        // For example, listOf("a,b") is stored as ["a,b"] and read back as one item.
        return value?.let { Json.decodeFromString<List<String>?>(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(insert: List<String>?): String? {
        return insert?.let { Json.encodeToString(it) }
    }
}
