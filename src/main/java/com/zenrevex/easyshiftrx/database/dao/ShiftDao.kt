package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.database.entity.Shift
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class ShiftDao : BaseDao<Shift>() {

    @Query("SELECT * FROM shifts WHERE state IN(:states) ORDER BY actualStart DESC")
    abstract fun shifts(states: List<ShiftState>): Flowable<List<Shift>>

    @Query("SELECT * FROM shifts WHERE id = :shiftId")
    abstract fun shift(shiftId: Long): Single<Shift>

    @Query("SELECT count(*) FROM shifts WHERE id = :shiftId")
    abstract fun count(shiftId: Long): Int

    @Query("DELETE FROM shifts WHERE state IN(:states) AND id NOT IN(:exceptIds)")
    abstract fun delete(states: List<ShiftState>, exceptIds: List<Long>)

    @Delete
    abstract fun delete(vararg shifts: Shift)

    @Query("DELETE FROM shifts WHERE state = :state")
    abstract fun delete(state: ShiftState)

    @Query("SELECT * FROM shifts WHERE isAnywhere = 1")
    abstract fun anywhereShifts(): Flowable<List<Shift>>

    @Query("DELETE FROM shifts WHERE id NOT IN(:exceptIds) AND isAnywhere = 1")
    abstract fun deleteAnywhereShifts(exceptIds: List<Long>)
}
