@file:JvmName("Logging")

package app.logging

import timber.log.Timber

/** Debug log line tagged with its marker's name. */
fun d(marker: Any, message: String) = Timber.tag(marker.javaClass.simpleName).d(message)
