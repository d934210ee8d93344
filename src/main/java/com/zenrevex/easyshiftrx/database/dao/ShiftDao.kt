/*
 * Room access to shifts, filtered by ShiftState or by whether the shift's job has isAnywhere set
 * in the Job table. The deletes that take exceptIds prune rows not in a given id list, keeping
 * only the listed ones.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.database.entity.Shift
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class ShiftDao : BaseDao<Shift>() {

    @Query("SELECT * FROM Shift WHERE state IN (:states)")
    abstract fun shifts(states: List<ShiftState>): Single<List<Shift>>

    @Query("SELECT * FROM Shift WHERE id=:shiftId")
    abstract fun shift(shiftId: Long): Maybe<Shift>

    @Query("SELECT COUNT(*) FROM Shift WHERE id = :shiftId")
    abstract fun count(shiftId: Long): Int

    /**
     * Only shifts in the given states are touched; listed ids survive.
     */
    @Query("DELETE FROM Shift WHERE state IN (:states) AND id NOT IN (:exceptIds)")
    abstract fun delete(states: List<ShiftState>, exceptIds: List<Long>)

    @Delete
    abstract fun delete(vararg shifts: Shift)

    @Query("DELETE FROM Shift WHERE state = :state")
    abstract fun delete(state: ShiftState)

    /**
     * The subquery joins through Job, so a shift whose job row isn't stored is not returned.
     */
    @Query("SELECT * FROM Shift WHERE jobId IN (SELECT id FROM Job WHERE isAnywhere = 1)")
    abstract fun anywhereShifts(): Single<List<Shift>>

    @Query("DELETE FROM Shift WHERE id NOT IN (:exceptIds) AND jobId IN (SELECT id FROM Job WHERE isAnywhere = 1)")
    abstract fun deleteAnywhereShifts(exceptIds: List<Long>)
}
