/*
 * A map bottom sheet for one store marker. Construction inflates a layout and fills in the
 * retailer name, the street and locality address joined by commas, and a pluralised shift count.
 * It then lists the marker's shifts through a DynamicAdapter whose rows ShiftViewBinder fills. A
 * tap on a row goes to onShiftSelected. The click listener reads that property when the tap
 * happens, so a callback assigned after construction still receives the taps.
 */
package com.zenrevex.easyshift.shift.finder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.remote.AddressComponent
import com.zenrevex.easyshiftrx.api.models.remote.AddressFormat
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.isAuditorShift
import com.zenrevex.easyshiftrx.api.models.remote.Store

/**
 * The lint check is suppressed because this view is only ever built from code with a store marker,
 * so it has no AttributeSet constructor for XML inflation.
 */
@SuppressLint("ViewConstructor")
class StoreMarkerDetailsBottomSheet(context: Context, parent: ViewGroup, storeMarker: StoreClusterItem)
    : FrameLayout(context) {

    // Invoked with the shift the user taps in the list; a no-op until replaced
    internal var onShiftSelected: (Shift) -> Unit = { }

    init {
        // The sheet takes its parent's full width and is only as tall as its content.
        layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)

        // The onShiftSelected no-op is declared above this block, so it is already set when
        // configure wires the click listener.
        configure(storeMarker, parent)

    }

    // Shows the store retailer details, location and shifts
    private fun configure(storeMarker: StoreClusterItem, parent: ViewGroup) {
        // The parent is passed only so the inflated layout gets proper layout params; with
        // attachToRoot false the result is added to this FrameLayout, not to the parent.
        addView(LayoutInflater.from(context)
                .inflate(R.layout.fragment_shifts_map_storemarkerdetails, parent, false))

        (findViewById<TextView>(R.id.tv_store_title)).text = storeMarker.store.retailerName


        (findViewById<TextView>(R.id.tv_store_location)).text =
                storeMarker.store.address(
                        components = setOf(AddressComponent.STREET_ADDRESS, AddressComponent.LOCALITY),
                        format = AddressFormat.COMMA_SEPARATED)

        (findViewById<TextView>(R.id.tv_store_shifts_count)).text =
                context.resources.getQuantityString(
                        R.plurals.lbl_shift,
                        storeMarker.shifts.size, storeMarker.shifts.size)


        // Build DynamicAdapter and ListView to hold shifts
        val shiftsAdapter = DynamicAdapter(
                context, R.layout.list_item_storemarkerdetails_shift, ShiftViewBinder())

        // Rows follow the iteration order of the shifts map's values.
        shiftsAdapter.addAll(storeMarker.shifts.values)

        val listView =
                findViewById<ListView>(R.id.shift_listview)

        listView.adapter = shiftsAdapter

        // The index is the tapped row's position, and it is used directly to fetch that row's
        // shift from the adapter.
        listView.setOnItemClickListener { _, _, index, _ ->
            onShiftSelected(shiftsAdapter.getItem(index) as Shift)
        }

    }

    inner class ShiftViewBinder : DynamicAdapter.DynamicAdapterViewBinder<Shift> {

        /**
         * The expiry text is empty when expiresAt is null. The price text takes the shift's colour
         * and is hidden for auditor shifts.
         */
        override fun onBind(shift: Shift, view: View, position: Int): Boolean {
            (view.findViewById<TextView>(R.id.tv_shift_name)).text = shift.job.name

            (view.findViewById<TextView>(R.id.tv_shift_expires)).text =
                    shift.expiresAt?.prettyFormat() ?: ""

            (view.findViewById<TextView>(R.id.tv_shift_price)).text = shift.rewardOrPointsFormatted()
            (view.findViewById<TextView>(R.id.tv_shift_price)).setTextColor(shift.color.colorInt)

            (view.findViewById<TextView>(R.id.tv_shift_price))
                    .visibility = if (shift.isAuditorShift()) GONE else VISIBLE

            return true
        }
    }
}
