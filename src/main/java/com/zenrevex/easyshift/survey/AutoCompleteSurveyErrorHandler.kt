/*
 * Error callback that logs the throwable with Timber, stops the refresh spinner and closes the
 * given alert. It then opens a new dialog showing the throwable's text, with an OK button whose
 * listener does nothing.
 */
package com.zenrevex.easyshift.survey

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrevex.easyshift.R

internal class AutoCompleteSurveyErrorHandler(
    private val activity: TaskListActivity,
    private val alert: AlertDialog
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        timber.log.Timber.e(throwable)
        activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setRefreshing(false)
        alert.dismiss()
        AlertDialog.Builder(activity)
            .setMessage(throwable.toString())
            .setPositiveButton("OK", AutoCompleteSurveyErrorOkListener)
            .show()

    }
}
