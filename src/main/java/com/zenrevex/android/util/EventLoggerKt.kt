/*
 * Copies attribute maps into Segment Properties or Android Bundles and converts names to the
 * underscore form sent to Firebase. Each putMap returns its receiver, so calls can be chained.
 */
@file:JvmName("EventLoggerKt")

package com.zenrevex.android.util

import android.os.Bundle

import com.segment.analytics.Properties

fun Properties.putMap(map: Map<String, Any?>): Properties {
    map.forEach { putValue(it.key, it.value) }
    return this
}

fun Bundle.putMap(map: Map<String, Any?>): Bundle {
    map.forEach {
        // Only these seven types are stored. Long, null and any other value are skipped, and
        // strings are cut to their first 100 characters.
        when (val value = it.value) {
            is Boolean -> putBoolean(it.key, value)
            is Byte -> putByte(it.key, value)
            is Char -> putChar(it.key, value)
            is Double -> putDouble(it.key, value)
            is Float -> putFloat(it.key, value)
            is Int -> putInt(it.key, value)
            is String -> putString(it.key, value.take(100))
        }
    }
    return this
}

/**
 * Only spaces are replaced, e.g. "OS version" becomes "OS_version".
 */
fun String.formatForFirebase(): String = replace(" ", "_")

fun <V> formatKeyForFirebase(entry: Map.Entry<String, V>): String = entry.key.formatForFirebase()
