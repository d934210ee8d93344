/*
 * On a tap on the shift finder's location warning, logs the request and asks the fragment for
 * location permission with granted and denied handlers.
 */
package com.zenrevex.easyshift.shift.finder

import android.view.View
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.util.requestLocationPermission

class LocationWarningClickListener(val fragment: ShiftFinderContainerFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventLogger.logIntroShiftFinderLocationRequest()
        fragment.requestLocationPermission(LocationPermissionGrantedHandler(this),
                                           LocationPermissionDeniedHandler)
    }
}
