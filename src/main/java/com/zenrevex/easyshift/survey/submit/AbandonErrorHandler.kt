/*
 * Handles a failed shift abandon: dismisses the passed dialog, sets a result code other than the
 * success handler's, and shows an alert with the error message that offers a retry or cancel.
 */
package com.zenrevex.easyshift.survey.submit

import android.app.AlertDialog

import androidx.fragment.app.FragmentActivity

import com.zenrevex.easyshift.R

internal class AbandonErrorHandler(val fragment: ShiftExceptionFragment, private val dialog: AlertDialog, private val activity: FragmentActivity) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        dialog.dismiss()
        // result code reported to the calling activity
        activity.setResult(20483)
        // The retry listener gets this handler so it can call abandonShift on the handler's
        // fragment.
        AlertDialog.Builder(activity).setTitle(R.string.abandon_alert_errorAbandoning)
                .setMessage(error.message)
                .setPositiveButton(R.string.abandon_alert_button_abandonConfirm, RetryAbandonClickListener(this))
                .setNegativeButton(R.string.abandon_alert_button_cancel, DismissClickListener)
                .show()
    }
}
