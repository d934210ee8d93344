/*
 * Models a shift tied to a job and a store, and turns its reward and points into display text and
 * a map marker. Reward text comes from formatHtml, which combines the cash reward with incentive
 * amounts and the job's pay scale. When there is no cash reward, the abbreviated points plural is
 * shown instead. Job and store may be absent on a "tiny" shift, so genMarkerOptions, and reward
 * formatting when cashReward is set, need isTiny() to be false. Equality and hashing use the id
 * alone.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import android.text.Spanned
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.shift.finder.MapPinIconGenerator
import com.zenrevex.easyshift.util.HtmlCompat
import com.zenrevex.easyshift.util.extensions.context
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import timber.log.Timber
import java.util.Date

data class Shift(
    val id: Long,
    val state: ShiftState?,
    val jobId: Long,
    val storeId: Long,
    val cashReward: Cash?,
    val expectedIncentiveCashReward: Cash?,
    val approvedIncentiveCashReward: Cash?,
    val points: Long,
    val expiresAt: Date?,
    val updatedAt: Date?,
    @SerializedName("job")
    var maybeJob: Job?,
    var store: Store?,
    val color: ShiftColor
) {
    /**
     * Job and store start null here, so an instance built this way counts as tiny, with GREEN as
     * its color.
     */
    private constructor() : this(0L, null, 0L, 0L, null, null, null, 0L, null, null, null, null, ShiftColor.GREEN)

    val job: Job
        get() {
            // Non-null view of maybeJob that throws when the job is absent.
            return maybeJob!!
        }

    fun isTiny(): Boolean {
        return (maybeJob == null || store == null)
    }

    private fun rewardHtmlFormatted(isPaid: Boolean = false): String? {
        return this.cashReward?.let { cashReward ->
            formatHtml(
                cashReward,
                approvedIncentiveCashReward,
                expectedIncentiveCashReward,
                job.maxIncentiveCashReward,
                job.payScalePattern,
                isPaid
            )
        }
    }

    fun rewardOrPointsHtmlFormatted(isPaid: Boolean = false): String {
        // Points are used when cashReward is null or formatHtml returns null for a zero cash
        // value.
        return rewardHtmlFormatted(isPaid) ?: pointsAbbreviated()
    }

    fun rewardFormatted(isPaid: Boolean = false): Spanned {
        return HtmlCompat.fromHtml(rewardHtmlFormatted(isPaid) ?: "")
    }

    fun rewardOrPointsFormatted(isPaid: Boolean = false): Spanned {
        return HtmlCompat.fromHtml(rewardOrPointsHtmlFormatted(isPaid))
    }

    fun pointsFormatted(): String {
        // points.toInt() picks the plural form, and the Long points value fills the format
        // argument.
        return EasyShiftApplication.context.resources.getQuantityString(
            R.plurals.lbl_point,
            points.toInt(),
            points
        )
    }

    fun pointsAbbreviated(): String {
        return EasyShiftApplication.context.resources.getQuantityString(
            R.plurals.lbl_point_abbreviated,
            points.toInt(),
            points
        )
    }

    fun genMarkerOptions(mapPinIconGenerator: MapPinIconGenerator): MarkerOptions {
        return MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(mapPinIconGenerator.mapPinBitmap(color)))
            .position(store!!.asMapCoordinates())
    }

    fun isExpired(): Boolean {
        if (this.expiresAt == null) {
            Timber.e("Shift doesn't have an expiresAt (${this.id})")
            // A missing expiry is logged and treated as expired.
            return true
        }
        return Date().after(this.expiresAt)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Different runtime classes never match; otherwise two shifts with the same id are
            // equal even if their other fields differ.
            other?.javaClass != javaClass -> false
            else -> (this.id == (other as Shift).id)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return java.lang.String.format("Shift(id=%d)", this.id)
    }

    companion object
}
