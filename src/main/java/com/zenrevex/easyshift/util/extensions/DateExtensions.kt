/*
 * Formats dates relative to the current time.
 */
package com.zenrevex.easyshift.util.extensions

import org.ocpsoft.prettytime.PrettyTime

import java.util.Date

/**
 * A new PrettyTime is created on every call.
 */
fun Date.prettyFormat(): String = PrettyTime().format(this)
