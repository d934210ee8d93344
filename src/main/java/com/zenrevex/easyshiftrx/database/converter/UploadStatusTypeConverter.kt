/*
 * A Room type converter that saves UploadStatus by constant name and rebuilds it with valueOf.
 */
package com.zenrevex.easyshiftrx.database.converter

import androidx.room.TypeConverter
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus

object UploadStatusTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromString(value: String?): UploadStatus? {
        // valueOf throws IllegalArgumentException for a stored name that matches no constant.
        return value?.let { UploadStatus.valueOf(value) }
    }

    @TypeConverter
    @JvmStatic
    fun toString(units: UploadStatus?): String? {
        return units?.name
    }
}
