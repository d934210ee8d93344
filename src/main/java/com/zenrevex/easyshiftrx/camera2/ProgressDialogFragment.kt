package com.zenrevex.easyshiftrx.camera2

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog with an indeterminate progress bar, shown while the camera screen finishes saving. */
class ProgressDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setView(ProgressBar(requireContext()).apply { isIndeterminate = true })
            .setCancelable(false)
            .create()
}
