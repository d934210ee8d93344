/*
 * Adapts a list of Shift objects to rows of the list_item_shift layout. Each row shows the job
 * name, the store's street and locality, when the shift expires, the formatted reward in the
 * shift's color and the shift's state. Rows are reused when the list passes a recycled view, and
 * every field is set again so that no values remain from the row's last use.
 */
package com.zenrevex.easyshift.shift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.remote.AddressComponent
import com.zenrevex.easyshiftrx.api.models.remote.AddressFormat
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.isAuditorShift

/** The user's shifts, a row each: job, store, when it expires, the pay and its state. */
class ShiftsAdapter(context: Context, textViewResourceId: Int, shifts: List<Shift>) :
    ArrayAdapter<Shift>(context, textViewResourceId, shifts) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // This uses the list_item_shift layout, not the resource id passed to the constructor.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_shift, parent, false)
        // getItem returns null only for a position out of range, which the list does not ask for.
        val shift = getItem(position)!!
        view.findViewById<TextView>(R.id.shift_job_title).text = shift.job.name
        // Only the street and the locality are shown, joined with commas. The text is empty when
        // the shift has no store.
        view.findViewById<TextView>(R.id.shift_store_address).text = shift.store?.address(
            components = setOf(AddressComponent.STREET_ADDRESS, AddressComponent.LOCALITY),
            format = AddressFormat.COMMA_SEPARATED) ?: ""
        // For example, the expires label, a space, then the formatted date. A shift without an
        // expiry date shows the never-expires text instead.
        view.findViewById<TextView>(R.id.shift_time_left).text = shift.expiresAt?.let {
            context.getString(R.string.reservedShifts_cell_state_expires) + ' ' + it.prettyFormat()
        } ?: context.getString(R.string.shiftDetails_label_neverExpires)
        view.findViewById<TextView>(R.id.shift_job_value).apply {
            text = shift.rewardOrPointsFormatted()
            setTextColor(shift.color.colorInt)
            // Auditor shifts hide the reward view.
            visibility = if (shift.isAuditorShift()) View.GONE else View.VISIBLE
        }
        // The state is shown in words for the current locale, or as empty text when the shift has
        // none.
        view.findViewById<TextView>(R.id.shift_value_sub).text = shift.state?.toString(context) ?: ""
        return view
    }
}
