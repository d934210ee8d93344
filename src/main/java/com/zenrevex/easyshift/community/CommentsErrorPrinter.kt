/*
 * Error consumer that only prints the throwable's stack trace.
 */
package com.zenrevex.easyshift.community

import io.reactivex.functions.Consumer

internal object CommentsErrorPrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
