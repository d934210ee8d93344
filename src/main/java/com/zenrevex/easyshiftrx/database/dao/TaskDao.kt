/*
 * Room access to tasks, read in batches by jobId or one at a time by id, the single read being a
 * Maybe that completes empty when nothing matches.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Task
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class TaskDao : BaseDao<Task>() {

    @Query("SELECT * FROM Task WHERE jobId IN (:jobIds)")
    abstract fun tasksByJobIds(jobIds: List<Long>): Single<List<Task>>

    @Query("SELECT * FROM Task WHERE id=:taskId")
    abstract fun task(taskId: Long): Maybe<Task>

    @Delete
    abstract fun delete(vararg tasks: Task)
}
