/*
 * This screen shows the history of one shift. Once the base activity's client check finishes, it
 * shows a loading dialog and resolves the shift id, first from the shift_id extra and then from
 * the shiftId query parameter of the intent's data URI. It then requests the history and keeps the
 * subscription in compositeDisposable, which onDestroy clears. processShiftHistory hides the
 * dialog, fills the header from the shift named by the first event, and appends one
 * HistoryEventRowComponent per event in time order.
 */
package com.zenrevex.easyshift.shift.history

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.shift.details.ShiftLocationComponent
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.models.enums.ShiftHistoryEventType
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.responses.ShiftsHistoryResponse
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ShiftHistoryActivity : EasyShiftBaseActivity() {
    override fun getDefaultTitle() = getString(R.string.profileHistory_title)

    override fun getInitialFragment(): QBaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_shift_history

    /**
     * This screen is only reachable while authenticated.
     */
    override fun isRequiresAuth(): Boolean {
        return true
    }

    override fun onClientCheckFinished() {
        super.onClientCheckFinished()

        showLoadingDialog(R.string.shiftHistory_message_loadingShiftHistory)

        intent?.let {

            // A value of -1 marks a missing extra, and any negative value is treated as absent.
            var shiftIdValue = it.getLongExtra("shift_id", -1)

            if (shiftIdValue < 0) {
                val data: Uri? = it.data
                if (data != null) {
                    // An empty or missing shiftId keeps the earlier value. For example,
                    // ?shiftId=42 gives 42, while ?shiftId= leaves -1. A non-numeric value makes
                    // toLong throw NumberFormatException.
                    shiftIdValue = data.getQueryParameter("shiftId")?.let {
                        if (!TextUtils.isEmpty(it)) {
                            return@let it.toLong()
                        }
                        return@let null
                    } ?: shiftIdValue
                }
            }

            // When neither source yields a non-negative id, the activity throws before any request
            // is made.
            if (shiftIdValue < 0) {
                throw IllegalArgumentException("Invalid or missing shift id!")
            }


            // An error shows an alert dialog, and each emitted response goes to
            // processShiftHistory.
            ApiProvider.api.getShiftHistory(shiftIdValue)
                    .subscribeBy(
                            onError = { showAlertDialog(it) },
                            onNext = { processShiftHistory(it) }
                    )
                    .addTo(compositeDisposable)
        }
    }

    override fun onUpNavigationClick(): Boolean  = false


    override fun onDestroy() {
        super.onDestroy()

        // Clearing disposes the pending request, so its callbacks do not reach a destroyed
        // activity.
        compositeDisposable.clear()
    }

    private fun processShiftHistory(history: ShiftsHistoryResponse) {
        hideLoadingDialog()

        // An empty event list shows an error, and the header and list stay unfilled.
        if (history.events.size < 1) {
            showAlertDialogError(R.string.shiftHistory_hud_noHistory)
            return
        }

        // Get shift details from the first event, then attach its store and job
        history.shift(history.events[0].shiftId)?.apply shift@{

            // This is the same element as events[0], the first in response order; it is not
            // necessarily the earliest, because sorting happens only when the rows are built.
            val latestEvt = history.events.first()

            // The store and job are looked up from the response by id and set on the shift before
            // any view below reads it.
            this.store = history.store(this.storeId)
            this.maybeJob = history.job(this.jobId)

            findViewById<ShiftLocationComponent>(R.id.shift_location_component).apply {
                setShift(this@shift)
            }

            findViewById<TextView>(R.id.shift_title).apply {
                text = this@shift.job.name
            }

            // The Paid flag is true only when that first event is Paid. A blank result hides the
            // dollar amount instead of showing empty text.
            this.rewardFormatted(latestEvt.type == ShiftHistoryEventType.Paid).also {
                if (it.isBlank()) {
                    findViewById<TextView>(R.id.job_dollar_amount).apply {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.job_dollar_amount).apply {
                        text = it
                    }
                }
            }

            findViewById<TextView>(R.id.job_points_amount).apply {
                // Exactly zero points hides the field; any other value, negative included, is
                // shown formatted.
                if (this@shift.points == 0L) {
                    visibility = View.GONE
                } else {
                    text = this@shift.pointsFormatted()
                }
            }

            // The rows are ordered by timestamp, oldest first, whatever order the response used.
            history.events.sortedBy { it.timestamp }
                    .map { evt ->

                        HistoryEventRowComponent.from(this@ShiftHistoryActivity, evt)
                    }
                    .forEach {
                        findViewById<LinearLayout>(R.id.layout_history_list).apply {
                            addView(it)
                        }
                    }
        }
    }
}
