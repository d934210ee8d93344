package com.zenrevex.easyshift.shift.finder

import com.zenrevex.android.util.EventLogger

internal class ShiftFinderContainerFragmentShowLocationWarningsClosure1x1(
    private val listener: ShiftFinderContainerFragmentShowLocationWarningsClosure
) : () -> Unit {

    override fun invoke() {
        EventLogger.logIntroShiftFinderLocationRequestAllow()
        listener.fragment.hideLocationWarnings()
    }
}
