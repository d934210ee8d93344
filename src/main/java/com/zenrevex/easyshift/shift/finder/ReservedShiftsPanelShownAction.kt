/*
 * When run, makes a tap on the fragment's black overlay view, if its layout has one, toggle
 * whether the view model shows reserved shifts.
 */
package com.zenrevex.easyshift.shift.finder

import android.view.View
import com.zenrevex.easyshift.R

class ReservedShiftsPanelShownAction(private val fragment: ShiftFinderContainerFragment) : Runnable {

    override fun run() {
        if (fragment.view!!.findViewById<View>(R.id.view_overlay_black) != null) {
            fragment.view!!.findViewById<View>(R.id.view_overlay_black).setOnClickListener {
                fragment.finderViewModel.toggleShowReservedShifts()
            }
        }
    }
}
