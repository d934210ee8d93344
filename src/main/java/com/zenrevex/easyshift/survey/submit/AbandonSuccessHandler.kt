/*
 * On a successful abandon, logs the event with the shift's job id, dismisses the passed dialog,
 * sets a result code for the caller and finishes the activity.
 */
package com.zenrevex.easyshift.survey.submit

import android.app.AlertDialog

import androidx.fragment.app.FragmentActivity

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshiftrx.api.models.remote.Shift

internal class AbandonSuccessHandler(private val dialog: AlertDialog, private val activity: FragmentActivity) : Function1<Shift, Unit> {

    override fun invoke(shift: Shift) {
        EventLogger.logShiftAbandoned(shift.jobId)
        dialog.dismiss()
        // result code reported to the calling activity
        activity.setResult(20481)
        activity.finish()
    }
}
