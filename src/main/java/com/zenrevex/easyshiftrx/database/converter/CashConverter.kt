/*
 * A Room type converter that turns a Cash column into JSON text and back with
 * kotlinx.serialization, keeping null as null.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object CashConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): Cash? {
        // Decoding as Cash? lets a stored literal "null" text also yield null; malformed text
        // throws.
        return value?.let { Json.decodeFromString<Cash?>(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(cash: Cash?): String? {
        return cash?.let { Json.encodeToString(it) }
    }
}
