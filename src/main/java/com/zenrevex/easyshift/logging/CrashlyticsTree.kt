package com.zenrevex.easyshift.logging

import android.util.Log

import com.google.firebase.crashlytics.c_2

import i.a.a

class CrashlyticsTree : a.c_2() {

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
        val crashlytics = c_2.a()
        crashlytics.c(String.format("%s/%s: %s", priorityChar(priority), tag, message))
        t?.let { crashlytics.d(it) }
    }
}
