/*
 * A Room type converter that keeps a CashPattern column as JSON text using kotlinx.serialization,
 * mapping null to null in both directions.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object CashPatternConverter {
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): CashPattern? {
        // The nullable target type means the text "null" also decodes to null; unparseable text
        // throws.
        return value?.let { Json.decodeFromString<CashPattern?>(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(cashPattern: CashPattern?): String? {
        return cashPattern?.let { Json.encodeToString(it) }
    }
}
