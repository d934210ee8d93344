/*
 * Success callback, taking no arguments, that redraws the task list, updates the submit button
 * state, stops the refresh spinner and then closes the alert it was given.
 */
package com.zenrevex.easyshift.survey

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenrevex.easyshift.R

internal class AutoCompleteSurveyCompletion(
    private val activity: TaskListActivity,
    private val alert: AlertDialog
) : () -> Unit {
    override fun invoke() {
        // Update UI.
        activity.taskAdapter.notifyDataSetChanged()
        activity.updateSubmitButtonState()
        activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setRefreshing(false)
        alert.dismiss()
    }
}
