/*
 * A row view for one shift-history event. init inflates the row layout, binds it with ButterKnife
 * outside the layout editor, and adds it to this FrameLayout. setHistoryEvent then fills in the
 * event type, the formatted time and, when present, the reason. from combines construction and
 * filling in one call.
 */
package com.zenrevex.easyshift.shift.history

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.responses.ShiftsHistoryResponse

class HistoryEventRowComponent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        fun from(context: Context, evt: ShiftsHistoryResponse.Event): HistoryEventRowComponent {
            return HistoryEventRowComponent(context).also {
                it.setHistoryEvent(context, evt)
            }
        }
    }

    init {
        // The layout is inflated without attaching, so ButterKnife can bind it before addView puts
        // it under this view.
        val rootLayout = LayoutInflater.from(context).inflate(R.layout.layout_shifthistory_eventrow, this, false)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)

        // Binding is skipped in the layout editor preview.
        if (!isInEditMode) {
            ButterKnife.bind(this, rootLayout);
        }

        addView(rootLayout)
    }

    fun setHistoryEvent(context: Context, evt: ShiftsHistoryResponse.Event) {
        findViewById<TextView>(R.id.event_type).text = evt.type.toString(context)
        findViewById<TextView>(R.id.event_time).text = evt.timestamp.prettyFormat()

        // A null or empty reason leaves event_reason at whatever visibility the layout gives it;
        // only a non-empty reason is made visible.
        if ((evt.reason?.length ?: 0) > 0) {
            findViewById<TextView>(R.id.event_reason).text = evt.reason
            findViewById<TextView>(R.id.event_reason).visibility = View.VISIBLE
        }
    }

}
