package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Question
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class QuestionDao : BaseDao<Question>() {
    @Query("SELECT * FROM questions WHERE taskId IN(:taskIds)")
    abstract fun questionsByTaskIds(taskIds: List<Long>): Flowable<List<Question>>

    @Query("SELECT * FROM questions WHERE id = :questionId")
    abstract fun question(questionId: Long): Single<Question>

    @Delete
    abstract fun delete(vararg question: Question)
}
