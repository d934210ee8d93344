/*
 * States a shift can be in, read by Gson from snake_case wire names such as "pending_payment".
 * toString(context) turns each state into its localized label.
 */
package com.zenrevex.easyshiftrx.api.models.enums

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshift.R

enum class ShiftState {
    @SerializedName("available") Available,
    @SerializedName("reserved") Reserved,
    @SerializedName("unavailable") Unavailable,
    @SerializedName("abandoned") Abandoned,
    @SerializedName("submitted") Submitted,
    @SerializedName("finished") Finished,
    @SerializedName("expired") Expired,
    @SerializedName("approved") Approved,
    @SerializedName("pending_payment") PendingPayment,
    @SerializedName("rejected") Rejected,
    @SerializedName("reconciled") Reconciled;
    /**
     * Unlike the plain toString, which gives the enum name, this resolves the label through the
     * given Context.
     */
    fun toString(context: Context): String {
        // The when covers all eleven states with no else branch, so adding a state without a label
        // here fails to compile. Most labels reuse the resources used by ShiftHistoryEventType;
        // Available, Unavailable and PendingPayment have their own.
        return when (this) {
            Available -> context.getString(R.string.reservedShifts_cell_state_available)
            Reserved -> context.getString(R.string.reservedShifts_cell_state_reserved)
            Unavailable -> context.getString(R.string.reservedShifts_cell_state_unavailable)
            Abandoned -> context.getString(R.string.reservedShifts_cell_state_abandoned)
            Submitted -> context.getString(R.string.reservedShifts_cell_state_submitted)
            Finished -> context.getString(R.string.reservedShifts_cell_state_finished)
            Expired -> context.getString(R.string.reservedShifts_cell_state_expired)
            Approved -> context.getString(R.string.reservedShifts_cell_state_approved)
            PendingPayment -> context.getString(R.string.reservedShifts_cell_state_pendingPayment)
            Rejected -> context.getString(R.string.reservedShifts_cell_state_rejected)
            Reconciled -> context.getString(R.string.reservedShifts_cell_state_reconciled)
        }
    }
}
