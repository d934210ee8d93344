package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class AnswerDao : BaseDao<Answer>() {

    @Query("SELECT * FROM answers WHERE shiftId = :shiftId AND id = :answerKey LIMIT 1")
    abstract fun answer(shiftId: Long, answerKey: AnswerKey): Single<Answer>

    @Query("SELECT * FROM answers WHERE shiftId = :shiftId AND questionId IS NULL ORDER BY answeredAt DESC LIMIT 1")
    abstract fun note(shiftId: Long): Single<Answer>

    @Query("SELECT * FROM answers WHERE shiftId = :shiftId ORDER BY answeredAt DESC")
    abstract fun answers(shiftId: Long): Flowable<List<Answer>>

    @Query("SELECT * FROM answers WHERE surveyId = :surveyId ORDER BY answeredAt DESC")
    abstract fun answersForSurvey(surveyId: Long): Flowable<List<Answer>>

    @Query("DELETE FROM answers WHERE shiftId = :shiftId AND id = :answerKey")
    abstract fun delete(shiftId: Long, answerKey: AnswerKey)

    @Query("DELETE FROM answers WHERE surveyId = :surveyId AND id NOT IN(:exceptIds)")
    abstract fun deleteBySurvey(surveyId: Long, exceptIds: List<AnswerKey>)

    @Query("SELECT count(*) FROM answers WHERE shiftId = :shiftId AND id = :answerId")
    abstract fun count(shiftId: Long, answerId: AnswerKey): Int

    @Delete
    abstract fun delete(vararg answers: Answer)
}
