/*
 * Exposes the build's debug flag to Java as a static field.
 */
@file:JvmName("BuildUtilKt")

package com.zenrevex.easyshift.util

import com.zenrevex.easyshift.BuildConfig

@JvmField
val isDebug: Boolean = BuildConfig.DEBUG
