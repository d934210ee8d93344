package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Survey
import io.reactivex.Flowable

@Dao
abstract class SurveyDao : BaseDao<Survey>() {

    @Query("SELECT * FROM surveys WHERE shiftId = :shiftId ORDER BY updatedAt DESC LIMIT 1")
    abstract fun survey(shiftId: Long): Flowable<Survey>

    @Query("SELECT count(*) FROM surveys WHERE shiftId = :shiftId")
    abstract fun count(shiftId: Long): Int

    @Query("DELETE FROM surveys WHERE shiftId = :shiftId")
    abstract fun delete(shiftId: Long)

    @Delete
    abstract fun delete(vararg survey: Survey)
}
