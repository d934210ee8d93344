package com.zenrevex.easyshift.shift.finder

import android.view.View
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.util.requestLocationPermission

class ShiftFinderContainerFragmentShowLocationWarningsClosure(val fragment: ShiftFinderContainerFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventLogger.logIntroShiftFinderLocationRequest()
        fragment.requestLocationPermission(ShiftFinderContainerFragmentShowLocationWarningsClosure1x1(this),
                                           ShiftFinderContainerFragmentShowLocationWarningsClosure1x2)
    }
}
