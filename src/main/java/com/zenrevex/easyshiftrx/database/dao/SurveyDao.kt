/*
 * Surveys are stored under their shift's id, so every query takes a shiftId. survey() returns a
 * Single, which errors instead of completing empty when no row exists; count() lets callers check
 * first.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Survey
import io.reactivex.Single

@Dao
abstract class SurveyDao : BaseDao<Survey>() {

    @Query("SELECT * FROM Survey WHERE id = :shiftId")
    abstract fun survey(shiftId: Long): Single<Survey>

    @Query("SELECT COUNT(*) FROM Survey where id = :shiftId")
    abstract fun count(shiftId: Long): Int

    @Query("DELETE FROM Survey WHERE id = :shiftId")
    abstract fun delete(shiftId: Long)

    @Delete
    abstract fun delete(vararg survey: Survey)
}
