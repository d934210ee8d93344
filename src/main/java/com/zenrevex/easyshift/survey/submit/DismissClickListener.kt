/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.zenrevex.easyshift.survey.submit

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
