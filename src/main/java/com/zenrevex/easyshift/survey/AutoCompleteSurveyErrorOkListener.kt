/*
 * Stateless OK-button listener that does nothing, so pressing the button only closes the dialog.
 */
package com.zenrevex.easyshift.survey

import android.content.DialogInterface

internal object AutoCompleteSurveyErrorOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //No op
    }
}
