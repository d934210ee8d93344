/*
 * Dialog button listener that does nothing itself; the alert still dismisses after the click.
 */
package com.zenrevex.easyshift.survey.submit

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Do nothing
    }
}
