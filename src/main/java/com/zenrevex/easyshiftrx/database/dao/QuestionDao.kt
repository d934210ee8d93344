/*
 * Room reads for questions, either every question of several tasks at once or one question by id,
 * whose Maybe is empty when missing; writes come from BaseDao.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Question
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class QuestionDao : BaseDao<Question>() {
    @Query("SELECT * FROM Question WHERE taskId IN (:taskIds)")
    abstract fun questionsByTaskIds(taskIds: List<Long>): Single<List<Question>>

    @Query("SELECT * FROM Question WHERE id=:questionId")
    abstract fun question(questionId: Long): Maybe<Question>

    @Delete
    abstract fun delete(vararg question: Question)
}
