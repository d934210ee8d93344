/*
 * Retry button for the abandon error alert: dismisses that alert, then calls abandonShift again on
 * the handler's fragment.
 */
package com.zenrevex.easyshift.survey.submit

import android.content.DialogInterface

internal class RetryAbandonClickListener(private val handler: AbandonErrorHandler) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        handler.fragment.abandonShift()
    }
}
