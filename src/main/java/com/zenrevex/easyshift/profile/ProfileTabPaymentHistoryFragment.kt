/*
 * Shows a paged list of payments, fetching 15 per page from the API and appending them to a
 * DynamicAdapter; tapping a row opens PaymentDetailActivity for that payment's id. loadData, which
 * also runs on pull-to-refresh, clears the adapter and goes back to page 1, while loadMoreItems
 * asks for the next page. Both paths go through getFeed, which uses mRequestRunning to keep one
 * request in flight at a time. Its subscriptions are added to compositeDisposable.
 */
package com.zenrevex.easyshift.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment
import com.zenrevex.easyshift.profile.payments.PaymentDetailActivity
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.remote.Payment
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ProfileTabPaymentHistoryFragment : EasyShiftBaseListFragment() {
    private val mAdapter: DynamicAdapter<Payment> by lazy {
        DynamicAdapter<Payment>(activity, R.layout.list_item_payment_detail, PaymentAdapterViewBinder())
    }

    /**
     * Page numbers start at 1. The counter only moves after a non-empty page, so if page 3 comes
     * back empty it stays at 3 and the next loadMoreItems asks for page 3 again.
     */
    private var pageToLoad: Int = 1

    private fun getFeed() {
        if (mRequestRunning) {
            // a request is already running
            return
        }

        // The flag is set before the request starts, and both the error and success callbacks
        // clear it and stop the refresh indicator.
        mRequestRunning = true
        startRefreshing()
        ApiProvider.api.getPayments(pageToLoad, 15)
                .subscribeBy({ error ->
                    mRequestRunning = false
                    onRefreshComplete()
                    this.showAlertDialog(error)
                }) { payments ->
                    if (payments.isNotEmpty()) {
                        mAdapter.addAll(payments)
                        mAdapter.notifyDataSetChanged()
                        pageToLoad++
                    }

                    mRequestRunning = false
                    onRefreshComplete()
                }
                .addTo(compositeDisposable)
    }


    override fun loadData() {
        // While a page is loading, a refresh does nothing, so the list is not cleared while a page
        // is still being added to it.
        if (mRequestRunning) {
            // a request is already running
            return
        }

        mAdapter.clear()
        mAdapter.notifyDataSetChanged()

        // The counter is reset after clearing so that getFeed fetches the first page again.
        pageToLoad = 1

        getFeed()
    }

    override fun loadMoreItems() {
        getFeed()
    }

    override fun onRefreshStarted() {
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyLabel(getString(R.string.payments_message_noProcessedPayments))

        setAdapter(mAdapter)
        setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, rowId: Long) {
                // The tapped row's id goes to the detail screen under the "payment_id" extra.
                val id = mAdapter.getItem(position)!!.id
                startActivity(Intent(context, PaymentDetailActivity::class.java).putExtra("payment_id", id))
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class PaymentAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<Payment> {

        /**
         * The ViewHolder is stored in the view's tag, so a reused row view skips the findViewById
         * lookups.
         */
        private fun viewHolder(view: View): ViewHolder {
            var holder: ViewHolder? = view.tag as ViewHolder?
            if (holder == null) {
                holder = ViewHolder(view)
                view.tag = holder
            }
            return holder
        }

        /**
         * Returns true once the row is filled. Any exception is printed and false is returned
         * instead.
         */
        override fun onBind(payment: Payment, view: View, position: Int): Boolean {
            try {
                val holder = viewHolder(view)

                holder.paymentDatetime.text = payment.createdAtFormattedAsDateTimeString()
                holder.paymentPrice.text = payment.centsFormattedForLocale()
                // The status label uses the same paid string for every payment.
                holder.paymentStatus.text = context!!.getString(R.string.reservedShifts_cell_state_paid)

                val numLineItems = payment.lineItems.size
                // The plural form is picked by the line-item count, which is also passed as the
                // format argument, so 1 item gives the singular form.
                holder.paymentLineItems.text = context!!.resources
                        .getQuantityString(R.plurals.lbl_shift, numLineItems, numLineItems)

                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        inner class ViewHolder(view: View) {
            val paymentDatetime: TextView
            val paymentLineItems: TextView
            val paymentPrice: TextView
            val paymentStatus: TextView

            init {
                paymentDatetime = view.findViewById(R.id.payment_datetime)
                paymentLineItems = view.findViewById(R.id.payment_lineitems)
                paymentPrice = view.findViewById(R.id.payment_price)
                paymentStatus = view.findViewById(R.id.payment_status)
            }
        }
    }
}
