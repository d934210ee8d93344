/*
 * Holds a job as received from the server, read by Gson with one field mapped from a differently
 * named JSON key, and derives display values from it. The estimated completion seconds become a
 * localized minute phrase through PrettyTime. The reservation deadline is computed from the
 * current clock and capped by the job's own end. The job can also wrap itself in an available
 * Shift.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState

import org.ocpsoft.prettytime.impl.DurationImpl
import org.ocpsoft.prettytime.impl.ResourcesTimeFormat

import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.ocpsoft.prettytime.units.Minute

data class Job(
    val id: Long,
    val name: String?,
    val description: String?,
    val maxReservationHours: Int,
    val cashReward: Cash,
    val rewardPoints: Long,
    val maxIncentiveCashReward: Cash?,
    val startsAt: Date?,
    val endsAt: Date?,
    val isAnywhere: Boolean,
    val discussionId: Long,
    val questionsCount: Long,
    val photoQuestionsCount: Long,
    val survey: List<Task>?,
    val updatedAt: Date?,
    val payScalePattern: CashPattern?,
    @SerializedName("estimated_shift_completion_seconds")
    val estimatedCompletionSeconds: Int
) {
    /**
     * Gson can build the object through this no-argument constructor, so fields missing from the
     * JSON keep these defaults instead of being left null.
     */
    private constructor() : this(
        0L, null, null, 0, Cash(), 0L, null, null, null, false, 0L, 0L, 0L, null, null, CashPattern(), 0
    )

    val estimatedCompletionTime: String
        get() {
            // Integer division truncates, so 150 seconds shows as 2 minutes and anything under 60
            // seconds shows as 0.
            val minutes = (estimatedCompletionSeconds / 60).toLong()
            val minutePrinter = Minute()
            val duration = DurationImpl().apply {
                this.setQuantity(minutes) // set the minutes to be displayed
                this.setUnit(minutePrinter) // add the unit to the duration
            }
            // The same Minute instance serves as both the duration's unit and the format's unit,
            // and the text follows the device's default locale.
            return ResourcesTimeFormat(minutePrinter)
                .setLocale(Locale.getDefault())
                .format(duration)
        }

    /**
     * Builds an available Shift from -1 and an empty Cash in several positional slots, plus this
     * job's id, reward points, end and update times, the job itself and a green color.
     */
    fun asAnywhereShift() = Shift(
        -1L,
        ShiftState.Available,
        id,
        -1,
        Cash(),
        null,
        null,
        rewardPoints,
        endsAt,
        updatedAt,
        this,
        null,
        ShiftColor.GREEN
    )

    /**
     * Now plus the maximum reservation hours (24 when not set),
     * or the job's end if that comes earlier.
     */
    val reservationEndsAt: Date
        get() {
            val cal = Calendar.getInstance()
            // A zero or negative limit falls back to 24, so 0 gives now plus 24 hours.
            val hours = if (this.maxReservationHours <= 0) 24 else this.maxReservationHours
            cal.add(Calendar.HOUR_OF_DAY, hours)
            val maxReservationTime = Date(cal.time.time)
            // Use whichever is first, the job's end or the max reservation time
            val end = endsAt
            // For example, if the job ends in 3 hours and the limit is 24 hours, the job's end is
            // returned; a null end always yields the limit.
            return if (end != null && end < maxReservationTime) end else maxReservationTime
        }

    /**
     * Only the id is hashed while the data-class equals compares every field, so equal jobs still
     * share a hash code.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object
}
