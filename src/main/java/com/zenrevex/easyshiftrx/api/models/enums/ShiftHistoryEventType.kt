/*
 * Kinds of events in a shift's history, read by Gson from their lowercase wire names. Each
 * constant carries a string resource for its label, resolved through a Context the caller passes
 * in. The color method instead looks up a display color through the application context.
 */
package com.zenrevex.easyshiftrx.api.models.enums

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R

enum class ShiftHistoryEventType(internal var stringResource: Int) {
    @SerializedName("reserved") Reserved(R.string.reservedShifts_cell_state_reserved),
    @SerializedName("abandoned") Abandoned(R.string.reservedShifts_cell_state_abandoned),
    @SerializedName("submitted") Submitted(R.string.reservedShifts_cell_state_submitted),
    @SerializedName("finished") Finished(R.string.reservedShifts_cell_state_finished),
    @SerializedName("approved") Approved(R.string.reservedShifts_cell_state_approved),
    @SerializedName("rejected") Rejected(R.string.reservedShifts_cell_state_rejected),
    @SerializedName("expired") Expired(R.string.reservedShifts_cell_state_expired),
    @SerializedName("reconciled") Reconciled(R.string.reservedShifts_cell_state_reconciled),
    @SerializedName("paid") Paid(R.string.reservedShifts_cell_state_paid);


    /**
     * Overloads toString with a Context parameter; the no-argument toString still returns the enum
     * name.
     */
    fun toString(context: Context): String {
        return context.getString(stringResource)
    }

    /**
     * Reserved and Paid share blue, and Approved and Reconciled share green. Every other event,
     * such as Rejected or Expired, falls back to dark grey.
     */
    fun color(): Int {
        val context = EasyShiftApplication.application
        return when (this) {
            Reserved -> ContextCompat.getColor(context, R.color.blue_normal)
            Reconciled -> ContextCompat.getColor(context, R.color.es_green_normal)
            Paid -> ContextCompat.getColor(context, R.color.blue_normal)
            Approved -> ContextCompat.getColor(context, R.color.es_green_normal)
            else -> {
                ContextCompat.getColor(context, R.color.grey_dark)
            }
        }
    }
}
