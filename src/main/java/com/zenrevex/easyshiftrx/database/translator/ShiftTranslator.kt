/*
 * Converts shifts between the remote API model and the database Shift entity. fromLegacy flattens
 * a remote shift and its embedded job and store into one DataSet, delegating to JobTranslator and
 * StoreTranslator. The toLegacy overloads rebuild a shift by looking up its job and store in a
 * DataSet by id. So that DataSet must hold the shift's job, and also its store whenever storeId is
 * set.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.zenrevex.easyshiftrx.database.entity.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Job as LegacyJob
import com.zenrevex.easyshiftrx.api.models.remote.Shift as LegacyShift

object ShiftTranslator {
    /**
     * Returns null when the shift carries no embedded job; otherwise the job's tasks come along
     * inside JobTranslator's DataSet.
     */
    private fun newJob(shift: LegacyShift): DataSet? {
        return shift.maybeJob?.let {
            JobTranslator.fromLegacy(it)
        }
    }

    private fun newShift(shift: LegacyShift): Shift {
        return Shift(
            id = shift.id,
            state = shift.state,
            jobId = shift.jobId,
            // The legacy model uses 0 for "no store".
            storeId = shift.storeId.takeIf { it != 0L },
            reward = shift.cashReward,
            expectedIncentiveReward = shift.expectedIncentiveCashReward,
            approvedIncentiveReward = shift.approvedIncentiveCashReward,
            points = shift.points,
            expiresAt = shift.expiresAt,
            updatedAt = shift.updatedAt,
            color = shift.color
        )
    }

    private fun newStore(shift: LegacyShift): DataSet? {
        return shift.store?.let {
            StoreTranslator.fromLegacy(it)
        }
    }

    /**
     * newJob and newStore return null when the remote shift lacks those parts, and that null is
     * passed to plus as is.
     */
    fun fromLegacy(shift: LegacyShift): DataSet {
        return DataSet()
            .plus(newJob(shift))
            .plus(newStore(shift))
            .plus(newShift(shift))
    }

    fun toLegacy(dataSet: DataSet): List<LegacyShift> {
        return dataSet.shifts.map { toLegacy(it, dataSet) }
    }

    fun toLegacy(shiftId: Long, dataSet: DataSet): LegacyShift {
        return dataSet.shifts.first { shift -> shift.id == shiftId }.let { shift ->
            toLegacy(shift, dataSet)
        }
    }

    /**
     * Throws NoSuchElementException if dataSet is missing the shift's job, or missing its store
     * when storeId is non-null.
     */
    fun toLegacy(shift: Shift, dataSet: DataSet): LegacyShift {
        val job = JobTranslator.toLegacy(shift.jobId, dataSet)
        return toLegacy(
            shift,
            shift.storeId?.let { StoreTranslator.toLegacy(it, dataSet) },
            job
        )
    }

    /**
     * A null store maps back to storeId 0, mirroring newShift; jobId comes from job, which equals
     * shift.jobId when this is reached through the lookup overload.
     */
    fun toLegacy(shift: Shift, store: Store?, job: LegacyJob): LegacyShift {
        return LegacyShift(
            id = shift.id,
            state = shift.state,
            jobId = job.id,
            storeId = store?.id ?: 0L,
            cashReward = shift.reward,
            expectedIncentiveCashReward = shift.expectedIncentiveReward,
            approvedIncentiveCashReward = shift.approvedIncentiveReward,
            points = shift.points,
            expiresAt = shift.expiresAt,
            updatedAt = shift.updatedAt,
            maybeJob = job,
            store = store,
            color = shift.color
        )
    }
}
