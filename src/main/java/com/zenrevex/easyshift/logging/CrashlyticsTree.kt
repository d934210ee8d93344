/*
 * A Timber tree that sends every log line to Crashlytics as a breadcrumb and records any attached
 * throwable as a non-fatal exception.
 */
package com.zenrevex.easyshift.logging

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {

    companion object {
        private fun priorityChar(priority: Int): Char {
            return when (priority) {
                Log.VERBOSE -> 'V'
                Log.DEBUG -> 'D'
                Log.INFO -> 'I'
                Log.WARN -> 'W'
                Log.ERROR -> 'E'
                Log.ASSERT -> 'A'
                else -> '?'
            }
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // For example, WARN with tag "Net" and message "timeout" gives "W/Net: timeout"; a null
        // tag is printed as "null".
        crashlytics.log(String.format("%s/%s: %s", priorityChar(priority), tag, message))
        t?.let { crashlytics.recordException(it) }
    }
}
