/*
 * Formats facts about the build and the device as display strings for support requests. The
 * functions are static for Java callers, and each is computed again on every call.
 */
package com.zenrevex.easyshift.util

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter
import com.zenrevex.easyshift.BuildConfig
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Facts about the build and the device that support requests carry. */
object ContactSupportUtil {
    @JvmStatic
    fun getBuiltDatePretty(): String {
        // BUILD_DATE is read as yyyyMMdd and shown in the locale's medium date style. The raw
        // string is returned when parse yields null.
        val built = SimpleDateFormat("yyyyMMdd", Locale.US).parse(BuildConfig.BUILD_DATE) ?: return BuildConfig.BUILD_DATE
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(built)
    }

    @JvmStatic
    fun getAvailableMemory(context: Context): String {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        // availMem is in bytes and is formatted in short form with units, such as "1.2 GB".
        return Formatter.formatShortFileSize(context, memoryInfo.availMem)
    }
}
