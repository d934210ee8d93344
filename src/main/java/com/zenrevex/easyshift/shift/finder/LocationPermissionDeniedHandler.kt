/*
 * Callback that takes no arguments and logs a refused location permission request.
 */
package com.zenrevex.easyshift.shift.finder

import com.zenrevex.android.util.EventLogger

internal object LocationPermissionDeniedHandler : () -> Unit {

    override fun invoke() {
        EventLogger.logIntroShiftFinderLocationRequestDeny()
    }
}
