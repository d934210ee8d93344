/*
 * A Room type converter that stores a Date as its epoch-millisecond Long and rebuilds the Date
 * from that number.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import java.util.Date

object DateConverter {
    @TypeConverter
    @JvmStatic
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toTimestamp(date: Date?): Long? {
        // For example, a Date at the epoch is stored as 0; null stays null.
        return date?.time
    }
}
