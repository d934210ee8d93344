/*
 * Room reads and deletes for jobs, by one id or by a batch of ids; writes come from BaseDao.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Job
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class JobDao : BaseDao<Job>() {

    /**
     * Unknown ids are simply missing from the result.
     */
    @Query("SELECT * FROM Job WHERE id IN (:ids)")
    abstract fun jobs(ids: List<Long>): Single<List<Job>>

    @Query("SELECT * FROM Job WHERE id=:id")
    abstract fun job(id: Long): Maybe<Job>

    @Delete
    abstract fun delete(vararg jobs: Job)
}
