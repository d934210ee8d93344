/*
 * Exposes the application context through the application's companion.
 */
package com.zenrevex.easyshift.util.extensions

import android.content.Context

import com.zenrevex.easyshift.EasyShiftApplication

val EasyShiftApplication.Companion.context: Context
    get() = application.applicationContext
