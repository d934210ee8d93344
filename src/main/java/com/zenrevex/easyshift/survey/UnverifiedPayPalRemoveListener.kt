/*
 * Stateless dialog listener that, on any click, calls removePaypalAddressUnverified on the
 * application-wide database manager held by EasyShiftApplication.
 */
package com.zenrevex.easyshift.survey

import android.content.DialogInterface
import com.zenrevex.easyshift.EasyShiftApplication

internal object UnverifiedPayPalRemoveListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        EasyShiftApplication.application.databaseManager.removePaypalAddressUnverified()
    }
}
