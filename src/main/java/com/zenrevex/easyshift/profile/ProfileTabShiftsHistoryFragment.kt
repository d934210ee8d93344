/*
 * Shows a paged list of the user's shift history events, fetched from the shifts-history API
 * fifteen at a time. loadData resets the page counter, the accumulated response and the adapter,
 * then calls getFeed. Pull-to-refresh and loadMoreItems go through the same path, and
 * mRequestRunning lets only one request run at a time. Each page that has events is merged into
 * shiftsHistoryResponse and appended to the adapter. The inner binder looks up each event's shift
 * and job in that merged response to fill a row, and tapping a row opens ShiftHistoryActivity for
 * that event's shift.
 */
package com.zenrevex.easyshift.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.shift.history.ShiftHistoryActivity
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.enums.ShiftHistoryEventType
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.isAuditorShift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.responses.ShiftsHistoryResponse

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import kotlin.Pair

class ProfileTabShiftsHistoryFragment : EasyShiftBaseListFragment() {
    /**
     * Lazy, so the adapter is built on first use in onViewCreated, when the activity it needs is
     * already attached.
     */
    private val mAdapter: DynamicAdapter<ShiftsHistoryResponse.Event> by lazy {
        DynamicAdapter(activity, R.layout.list_item_shift, HistoryEventViewBinder())
    }

    /**
     * Holds the shifts and jobs of every page loaded since the last reset. The binder reads it to
     * resolve an event's shiftId to a shift and that shift's jobId to a job.
     */
    private var shiftsHistoryResponse: ShiftsHistoryResponse = ShiftsHistoryResponse.Empty()

    /**
     * One-based page number for the next request. It advances only when a page returns events, so
     * after an empty page the next loadMoreItems asks for the same page again.
     */
    private var pageToLoad = 1

    /**
     * The early return drops overlapping calls. On error the flag is cleared and an alert is
     * shown, but pageToLoad stays the same, so the next call retries that page.
     */
    private fun getFeed() {
        if (mRequestRunning) {
            return
        }

        mRequestRunning = true
        startRefreshing()

        // Map each response to its body, then append the page's events
        ApiProvider.api.getShiftsHistory(pageToLoad, 15).map { it.body()!! }.subscribeBy(onError = {
            mRequestRunning = false
            onRefreshComplete()

            showAlertDialog(throwable = it)
        }, onNext = {
            if (it.events.size > 0) {
                // Merges before the adapter is notified, so the rebind can find the new events'
                // shifts and jobs; otherwise onBind would return false for those rows.
                shiftsHistoryResponse.merge(it)
                mAdapter.addAll(it.events)
                mAdapter.notifyDataSetChanged()
                // For example, if pages 1 and 2 both returned events, the next request asks for
                // page 3.
                pageToLoad++
            }

            mRequestRunning = false
            onRefreshComplete()
        }).addTo(compositeDisposable)

    }

    /**
     * A null item does nothing; otherwise only the shift id is passed to the history screen.
     */
    private fun showHistoryDetails(event: ShiftsHistoryResponse.Event?) {
        if (event != null) {
            val shiftId = event.shiftId
            val intent = Intent(EasyShiftApplication.application, ShiftHistoryActivity::class.java)

            intent.putExtra("shift_id", shiftId)
            startActivity(intent)

        }
    }

    /**
     * Ignored while a request is running, so a refresh started during a load-more is dropped
     * rather than queued.
     */
    override fun loadData() {
        if (mRequestRunning) {
            return
        }

        pageToLoad = 1
        // Reset before the adapter is cleared, so no row is bound against data from the old feed
        // once loading starts again.
        shiftsHistoryResponse = ShiftsHistoryResponse.Empty()

        mAdapter.clear()
        mAdapter.notifyDataSetChanged()

        getFeed()
    }

    override fun loadMoreItems() {
        getFeed()
    }

    /**
     * Pull-to-refresh always restarts the feed from page 1.
     */
    override fun onRefreshStarted() {
        timber.log.Timber.d("OnRefreshStarted")
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setEmptyLabel(getString(R.string.shiftHistory_hud_noHistory))

        setAdapter(mAdapter)

        // The item is cast as nullable, and showHistoryDetails ignores a null item.
        setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            showHistoryDetails(mAdapter.getItem(position) as ShiftsHistoryResponse.Event?)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class HistoryEventViewBinder : DynamicAdapter.DynamicAdapterViewBinder<ShiftsHistoryResponse.Event> {
        /**
         * Returns false without touching the view if the item is null or its shift or job is
         * missing from the merged response, and true once every field is set.
         */
        override fun onBind(item: ShiftsHistoryResponse.Event?, view: View, position: Int): Boolean {
            val response = shiftsHistoryResponse

            val event = item ?: return false
            val shift = response.shift(event.shiftId) ?: return false
            val job = response.job(shift.jobId) ?: return false

            // Mutates the shared shift object held in the merged response, attaching its job.
            shift.maybeJob = job

            val shiftJobTitle = view.findViewById<TextView>(R.id.shift_job_title)
            shiftJobTitle.setText(job.name)

            val shiftLocation = view.findViewById<TextView>(R.id.shift_store_address)
            shiftLocation.setVisibility(View.GONE)

            val shiftStartDate = view.findViewById<TextView>(R.id.shift_time_left)
            shiftStartDate.setText(event.timestamp.prettyFormat())

            val shiftJobValue = view.findViewById<TextView>(R.id.shift_job_value)
            // The flag passed to rewardOrPointsFormatted is true only for Paid events.
            shiftJobValue.setText(shift.rewardOrPointsFormatted(event.type == ShiftHistoryEventType.Paid))
            shiftJobValue.setVisibility(if (shift.isAuditorShift()) View.GONE else View.VISIBLE)

            // The first value is a color and the second a label; the color is applied to both the
            // status label and the value text.
            val pair = pair(event.type, shift)

            view.findViewById<TextView>(R.id.shift_value_sub).text = pair.second
            view.findViewById<TextView>(R.id.shift_value_sub).setTextColor(pair.first)
            view.findViewById<TextView>(R.id.shift_job_value).setTextColor(pair.first)

            return true
        }

        /**
         * Maps an event type to a lowercased status label and a color, and Paid and Reconciled
         * share one case. For Approved, the label depends on the cash reward: a missing or zero
         * reward gives "approved" in green, while a reward such as 12.5 gives "pending payment" in
         * grey.
         */
        private fun pair(type: ShiftHistoryEventType, shift: Shift): Pair<Int, String> {
            // Both calls throw if the fragment is detached, which can only happen while a row is
            // being bound.
            val activity = requireActivity()
            val context = requireContext()

            var color: Int
            var text: String
            when (type) {
                ShiftHistoryEventType.Reserved -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_reserved).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.blue_normal)
                }
                ShiftHistoryEventType.Submitted -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_submitted).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.es_green_normal)
                }
                ShiftHistoryEventType.Finished -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_estimated).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.grey_dark)
                }
                ShiftHistoryEventType.Paid,
                ShiftHistoryEventType.Reconciled -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_paid).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.es_green_normal)
                }
                ShiftHistoryEventType.Abandoned -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_abandoned).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.grey_dark)
                }
                ShiftHistoryEventType.Approved -> {
                    if (shift.cashReward == null || shift.cashReward.value == 0f) {
                        text = activity.getString(R.string.reservedShifts_cell_state_approved).lowercase()
                        color = androidx.core.content.ContextCompat.getColor(context, R.color.es_green_normal)
                    } else {
                        text = activity.getString(R.string.reservedShifts_cell_state_pendingPayment).lowercase()
                        color = androidx.core.content.ContextCompat.getColor(context, R.color.grey_dark)
                    }
                }
                ShiftHistoryEventType.Rejected -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_rejected).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.grey_dark)
                }
                ShiftHistoryEventType.Expired -> {
                    text = activity.getString(R.string.reservedShifts_cell_state_expired).lowercase()
                    color = androidx.core.content.ContextCompat.getColor(context, R.color.grey_dark)
                }
            }
            return Pair(color, text)
        }
    }
}
