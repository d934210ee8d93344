/*
 * Adapts a flat list of store headers, shift rows and a closing divider for a RecyclerView.
 * setItems stores the list with a footer entry added, but it does not notify the RecyclerView, so
 * the caller must refresh the view afterwards. Each item's itemType ordinal is its view type.
 * onCreateViewHolder turns that number back into a layout and a holder, and onBindViewHolder casts
 * the item to the subtype that matches the holder. Tapping a shift row passes its Shift to
 * onShiftSelected.
 */
package com.zenrevex.easyshift.shift.finder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.ShiftListItem.ShiftItem
import com.zenrevex.easyshift.shift.finder.ShiftListItem.StoreHeader
import com.zenrevex.easyshift.util.extensions.context
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.AddressComponent
import com.zenrevex.easyshiftrx.api.models.remote.AddressFormat
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.isAuditorShift

class ShiftListAdapter(
    private val onShiftSelected: (Shift) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty until the first setItems, so the count starts at zero. After any setItems call it
     * holds at least the footer.
     */
    private var listItems = listOf<ShiftListItem>()
    override fun getItemCount(): Int = listItems.size

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type, and onCreateViewHolder reverses it with
        // values()[viewType]. Both sides use the same mapping, so they stay consistent if the enum
        // is reordered.
        return listItems[position].itemType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItems[position]
        // The casts are safe only because each holder was created for the itemType of this
        // position. A FooterViewHolder matches neither branch, so nothing is bound for it.
        when (holder) {
            is StoreViewHolder -> (item as StoreHeader).let {
                holder.populate(it)
            }
            is ShiftViewHolder -> (item as ShiftItem).let {
                holder.populate(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, a ShiftItem reports ordinal 1, values()[1] is ITEM, and ITEM inflates
        // list_item_grouped_shift with a ShiftViewHolder.
        val type = ItemType.values()[viewType]
        val layout = when (type) {
            ItemType.HEADER -> R.layout.list_item_store_header
            ItemType.ITEM -> R.layout.list_item_grouped_shift
            ItemType.FOOTER -> R.layout.list_item_divider
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (type) {
            ItemType.HEADER -> StoreViewHolder(view)
            ItemType.ITEM -> ShiftViewHolder(view)
            ItemType.FOOTER -> FooterViewHolder(view)
        }
    }

    /**
     * A list of n items becomes n+1 entries, and an empty list becomes just the divider. The
     * RecyclerView is not told about the change here.
     */
    fun setItems(listItems: List<ShiftListItem>) {
        // Add extra one for divider line
        this.listItems = listItems.plus(ShiftListItem.FooterItem())
    }

    inner class StoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val textViewStoreName: TextView =
            v.findViewById(R.id.name)
        private val textViewStoreAddress: TextView =
            v.findViewById(R.id.address)

        fun populate(storeHeader: StoreHeader) {
            // we will make the store name lowercase
            textViewStoreName.text = storeHeader.store.retailerName?.lowercase()
            // Only the street address component is shown, in comma-separated form.
            textViewStoreAddress.text = storeHeader.store
                .address(
                    components = setOf(AddressComponent.STREET_ADDRESS),
                    format = AddressFormat.COMMA_SEPARATED
                )
        }
    }

    inner class ShiftViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val textViewJobTitle: TextView =
            v.findViewById(R.id.shift_job_title)
        private val textViewJobValue: TextView =
            v.findViewById(R.id.shift_job_value)
        private val textViewTimeLeft: TextView =
            v.findViewById(R.id.shift_time_left)

        fun populate(shiftItem: ShiftItem) {
            val shift = shiftItem.shift
            val job = shift.job

            // Job Title
            textViewJobTitle.text = job.name

            textViewJobValue.text = shift.rewardOrPointsFormatted()
            // Auditor shifts hide the reward or points value, but the text and colour are still
            // set.
            textViewJobValue.visibility = if (shift.isAuditorShift()) View.GONE else View.VISIBLE
            textViewJobValue.setTextColor(shift.color.colorInt)

            val context = EasyShiftApplication.context
            // An Available shift with a non-null endsAt shows its reservationEndsAt. An
            // Unavailable shift shows its expiresAt, which can be null. Any other state gives null
            // and falls through to the never-expires label.
            val expires = if (shift.state == ShiftState.Available && job.endsAt != null) {
                job.reservationEndsAt.prettyFormat()
            } else if (shift.state == ShiftState.Unavailable) {
                shift.expiresAt?.prettyFormat()
            } else {
                null
            }

            // Time left
            textViewTimeLeft.text =
                if (expires == null)
                    // Otherwise the text is the expires label, a space and the formatted time.
                    context.getString(R.string.shiftDetails_label_neverExpires)
                else
                    context.getString(R.string.reservedShifts_cell_state_expires) + ' ' + expires

            // Set Click Listener
            itemView.setOnClickListener {
                onShiftSelected(shift)
            }
        }
    }

    /**
     * Binds nothing; it only inflates the divider layout.
     */
    inner class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    enum class ItemType {
        HEADER, ITEM, FOOTER
    }
}
