/*
 * Shows one payment's date, total and line items, fetched by id from the API when
 * onClientCheckFinished runs. onCreate attaches the lazily built adapter to the list while it is
 * still empty. onClientCheckFinished reads the "payment_id" extra, shows a loading dialog,
 * subscribes to the request and wires row clicks to shift history. The fetched payment is kept in
 * a field so onResume can redraw from it without another request, and processPayment is the one
 * place that fills the views and replaces the adapter's rows.
 */
package com.zenrevex.easyshift.profile.payments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.shift.history.ShiftHistoryActivity
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.models.remote.Payment
import com.zenrevex.easyshiftrx.api.models.remote.PaymentLineItem
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class PaymentDetailActivity : EasyShiftBaseActivity() {
    /**
     * Built on first access, which is onCreate handing it to the list view.
     */
    private val lineItemAdapter: DynamicAdapter<PaymentLineItem> by lazy {
        DynamicAdapter(this, R.layout.list_item_payment_detail, PaymentLineItemAdapterViewBinder())
    }
    /**
     * Stays null until the request succeeds, so onResume draws nothing before then.
     */
    private var payment: Payment? = null

    override fun isRequiresAuth() = true

    override fun getInitialFragment(): com.zenrevex.android.fragment.QBaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_payment_details

    override fun getDefaultTitle(): String =
        getString(R.string.profilePaymentDetails_title)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Result code that closes this screen as well
            8194 -> {
                finish()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onClientCheckFinished() {
        // getLongExtra falls back to -1 when the extra is absent; the early return happens only
        // when there is no intent at all.
        val paymentId = intent?.getLongExtra("payment_id", -1) ?: return

        // Both an absent extra (-1) and any negative id throw instead of sending a request; an id
        // of 0 passes.
        if (paymentId < 0) {
            throw IllegalArgumentException("Invalid or missing payment id!")
        }

        lateinit var singlePayment: Single<Payment>

        showLoadingDialog(R.string.txtLoading)
        singlePayment = ApiProvider.api.getPayment(paymentId)
        // Both callbacks hide the loading dialog. On success the payment is stored before
        // processPayment so that a later onResume can redraw it.
        val paymentDisposable = singlePayment.subscribeBy(onError = {
            hideLoadingDialog()
            showAlertDialog(it)
        }, onSuccess =  {
            hideLoadingDialog()
            payment = it
            processPayment(it)
        })
        // Puts the subscription into the compositeDisposable shared with the base activity.
        paymentDisposable.addTo(compositeDisposable)

        val lineItemListView = findViewById<ListView>(R.id.line_item_list_view)
        lineItemListView.setOnItemClickListener { parent, view, position, id ->
            val item = lineItemAdapter.getItem(position)

            // Rows whose shiftId is 0 ignore the tap.
            if (item.shiftId == 0L) {
                return@setOnItemClickListener
            }

            startActivity(Intent(this, ShiftHistoryActivity::class.java).putExtra("shift_id", item.shiftId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lineItemListView = findViewById<ListView>(R.id.line_item_list_view)
        lineItemListView.adapter = lineItemAdapter
    }

    override fun onResume() {
        super.onResume()

        payment?.let {
            processPayment(it)
        }
    }

    private fun processPayment(payment: Payment) {
        val datetimeTextView = findViewById<TextView>(R.id.tv_payment_datetime)
        datetimeTextView.text = payment.createdAtFormattedAsDateTimeString()

        val priceTextView = findViewById<TextView>(R.id.tv_payment_price)
        priceTextView.text = payment.centsFormattedForLocale()

        // Clearing first keeps repeated calls, after success and on each resume, from duplicating
        // rows.
        lineItemAdapter.clear()
        lineItemAdapter.addAll(payment.lineItems)
        lineItemAdapter.notifyDataSetChanged()

    }

    override fun onUpNavigationClick(): Boolean = false

        /**
         * Reuses the ViewHolder kept in the row's tag, creating it only on the first bind of that
         * view. Any exception is printed and makes onBind return false; otherwise it returns true.
         */
        inner class PaymentLineItemAdapterViewBinder : DynamicAdapter.DynamicAdapterViewBinder<PaymentLineItem> {
        override fun onBind(lineItem: PaymentLineItem, view: View, position: Int): Boolean {
            try {
                var viewHolder = view.tag as ViewHolder?
                if (viewHolder == null) {
                    viewHolder = ViewHolder(view)
                    view.tag = viewHolder
                }

                // The view held as paymentDatetime shows the description and paymentLineItems
                // shows the type; the status text is always the paid string.
                viewHolder.paymentDatetime.text = lineItem.description

                viewHolder.paymentPrice.text = lineItem.centsFormattedForLocale()
                viewHolder.paymentStatus.text = resources.getString(R.string.reservedShifts_cell_state_paid)
                viewHolder.paymentLineItems.text = lineItem.type
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /**
         * Each lookup is asserted non-null, so a row layout lacking one of these ids throws inside
         * onBind's try block.
         */
        inner class ViewHolder(view: View) {
            val paymentDatetime = view.findViewById<TextView>(R.id.payment_datetime)!!
            val paymentLineItems = view.findViewById<TextView>(R.id.payment_lineitems)!!
            val paymentPrice = view.findViewById<TextView>(R.id.payment_price)!!
            val paymentStatus = view.findViewById<TextView>(R.id.payment_status)!!
        }
    }
}
