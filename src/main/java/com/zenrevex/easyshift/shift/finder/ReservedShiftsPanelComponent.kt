/*
 * Shows a list of shifts grouped under two section headers and reports which shift the user taps.
 * Every constructor runs configure, which inflates the layout, builds a ShiftsAdapter and wraps it
 * in a SectionedListAdapter that is bound to the ListView. setShifts replaces the inner adapter's
 * items and then notifies the wrapper. Taps are forwarded through onShiftSelectedListener.
 */
package com.zenrevex.easyshift.shift.finder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ListView
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.ShiftsAdapter
import com.zenrevex.easyshift.util.SectionedListAdapter
import com.zenrevex.easyshiftrx.api.models.remote.Shift

class ReservedShiftsPanelComponent : FrameLayout {
    /**
     * Both lateinit adapters are assigned in configure, which every constructor calls before
     * returning.
     */
    private lateinit var sectionedListAdapter : SectionedListAdapter<Shift>
    private lateinit var shiftsAdapter : ShiftsAdapter

    /**
     * Defaults to a no-op, so a tap before a listener is set does nothing.
     */
    var onShiftSelectedListener: (shift: Shift) -> Unit = {}

    /**
     * Counts only the shifts held by the inner adapter; the section header rows are not included.
     */
    val shiftsCount : Int get(){
        return shiftsAdapter.count
    }

    constructor(context: Context) : super(context) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        configure()
    }

    private fun configure() {
        // Inflated with attachToRoot false and then attached by the explicit addView below.
        var view = LayoutInflater.from(context).inflate(R.layout.fragment_shifts_map_reserved_shifts_component, this, false)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(view)

        shiftsAdapter = ShiftsAdapter(context, R.id.title, ArrayList<Shift>())
        // Shifts are grouped under an "anywhere" or an "on location" header
        sectionedListAdapter = SectionedListAdapter<Shift>(context, shiftsAdapter, R.layout.list_item_shift_header, R.id.title,
                object : SectionedListAdapter.Sectionizer<Shift> {
                    override fun getSectionTitleForItem(shift: Shift): String {
                        return if (shift.job.isAnywhere) context.getString(R.string.reservedShifts_header_anywhere)
                        else context.getString(R.string.reservedShifts_header_onLocation)
                    }
                })

        with (findViewById<ListView>(R.id.reserved_shifts_list)) {
            setAdapter(sectionedListAdapter)
            setOnItemClickListener { parent, view, position, id ->
                val shift = sectionedListAdapter.getItem(position) as Shift
                onShiftSelectedListener.invoke(shift)
            }
        }
    }

    fun setShifts(shifts: List<Shift>) {
        shiftsAdapter.clear()
        shiftsAdapter.addAll(shifts)
        // The ListView is bound to the wrapper, so the wrapper must be notified for the list to
        // refresh.
        sectionedListAdapter.notifyDataSetChanged()
    }
}
