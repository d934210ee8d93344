package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Job
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class JobDao : BaseDao<Job>() {

    @Query("SELECT * FROM jobs WHERE id IN(:ids)")
    abstract fun jobs(ids: List<Long>): Flowable<List<Job>>

    @Query("SELECT * FROM jobs WHERE id = :id LIMIT 1")
    abstract fun job(id: Long): Single<Job>

    @Delete
    abstract fun delete(vararg jobs: Job)
}
