/*
 * Room queries over answers, keyed by shift and AnswerKey; inserts and upserts come from BaseDao.
 * A row with a null questionId is read as the shift's note, and every list query here leaves it
 * out, so notes and question answers share one table but are read apart.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class AnswerDao : BaseDao<Answer>() {

    @Query("SELECT * FROM Answer WHERE shiftId = :shiftId AND id=:answerKey")
    abstract fun answer(shiftId: Long, answerKey: AnswerKey): Maybe<Answer>

    /**
     * The Maybe completes empty when the shift has no note row.
     */
    @Query("SELECT * FROM Answer WHERE shiftId = :shiftId AND questionId IS NULL")
    abstract fun note(shiftId: Long): Maybe<Answer>

    @Query("SELECT * FROM Answer WHERE shiftId = :shiftId AND questionId IS NOT NULL")
    abstract fun answers(shiftId: Long): Single<List<Answer>>

    @Query("SELECT * FROM Answer WHERE surveyId = :surveyId AND questionId IS NOT NULL")
    abstract fun answersForSurvey(surveyId: Long): Single<List<Answer>>

    @Query("DELETE FROM Answer WHERE shiftId = :shiftId AND id = :answerKey")
    abstract fun delete(shiftId: Long, answerKey: AnswerKey)

    /**
     * Keeps only the listed keys for this survey; an empty list keeps none, so all of the survey's
     * answers are deleted.
     */
    @Query("DELETE FROM Answer WHERE surveyId = :surveyId AND id NOT IN (:exceptIds)")
    abstract fun deleteBySurvey(surveyId: Long, exceptIds: List<AnswerKey>)

    @Query("SELECT COUNT(*) FROM Answer WHERE shiftId = :shiftId AND id = :answerId")
    abstract fun count(shiftId: Long, answerId: AnswerKey): Int

    @Delete
    abstract fun delete(vararg answers: Answer)
}
