/*
 * A Room type converter that stores a list of Cash as one JSON array string and decodes it back,
 * with null staying null.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object CashListConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): List<Cash>? {
        // A null column gives null, while an empty list round-trips as "[]" and comes back as an
        // empty list.
        return value?.let { Json.decodeFromString<List<Cash>?>(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(cashList: List<Cash>?): String? {
        return cashList?.let { Json.encodeToString(it) }
    }
}
