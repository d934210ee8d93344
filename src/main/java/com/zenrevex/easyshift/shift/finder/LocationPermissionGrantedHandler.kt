/*
 * Callback for a granted location permission: logs the grant, then hides the location warnings on
 * the listener's fragment.
 */
package com.zenrevex.easyshift.shift.finder

import com.zenrevex.android.util.EventLogger

internal class LocationPermissionGrantedHandler(
    private val listener: LocationWarningClickListener
) : () -> Unit {

    override fun invoke() {
        EventLogger.logIntroShiftFinderLocationRequestAllow()
        listener.fragment.hideLocationWarnings()
    }
}
