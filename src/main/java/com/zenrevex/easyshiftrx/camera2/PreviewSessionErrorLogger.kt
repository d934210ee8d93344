/*
 * Logs any throwable at error level through Timber; usable wherever a (Throwable) -> Unit handler
 * is expected.
 */
package com.zenrevex.easyshiftrx.camera2

import timber.log.Timber

internal object PreviewSessionErrorLogger: (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
