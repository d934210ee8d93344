/*
 * Dialog click listener that only stops the refresh spinner of the activity's swiperefresh layout,
 * whichever button was pressed.
 */
package com.zenrevex.easyshift.survey

import android.content.DialogInterface
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrevex.easyshift.R

internal class AutoCompleteSurveyCancelListener(private val activity: TaskListActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setRefreshing(false)
    }
}
