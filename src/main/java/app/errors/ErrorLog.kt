package app.errors

import timber.log.Timber

/** Logs an error that the app recovers from. */
object ErrorLog {
    fun e(error: Throwable) = Timber.e(error)
}
