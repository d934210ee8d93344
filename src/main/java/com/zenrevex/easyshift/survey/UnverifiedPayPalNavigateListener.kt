/*
 * Dialog listener that, on any button, navigates the activity's nav controller to the
 * profileEditFragment destination.
 */
package com.zenrevex.easyshift.survey

import android.content.DialogInterface
import com.zenrevex.easyshift.R

internal class UnverifiedPayPalNavigateListener(private val activity: TaskListActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.getNavController().navigate(R.id.profileEditFragment)
    }
}
