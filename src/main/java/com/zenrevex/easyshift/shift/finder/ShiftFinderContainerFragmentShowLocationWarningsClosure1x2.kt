package com.zenrevex.easyshift.shift.finder

import com.zenrevex.android.util.EventLogger

internal object ShiftFinderContainerFragmentShowLocationWarningsClosure1x2 : () -> Unit {

    override fun invoke() {
        EventLogger.logIntroShiftFinderLocationRequestDeny()
    }
}
