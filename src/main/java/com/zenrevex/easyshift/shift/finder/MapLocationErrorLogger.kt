/*
 * Logs each error, using its message as the log text.
 */
package com.zenrevex.easyshift.shift.finder

import timber.log.Timber

internal object MapLocationErrorLogger : (Throwable) -> Unit {

  override fun invoke(throwable: Throwable) {
    Timber.e(throwable, throwable.message)
  }
}
