/*
 * Error consumer that logs the throwable through Timber at error level.
 */
package com.zenrevex.easyshift.community

import timber.log.Timber

import io.reactivex.functions.Consumer

internal object FollowErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Timber.e(t)
    }
}
