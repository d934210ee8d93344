package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class PhotoDao : BaseDao<Photo>() {

    @Query("SELECT * FROM photos WHERE answerId = :answerKey")
    abstract fun photos(answerKey: AnswerKey): Flowable<List<Photo>>

    @Query("SELECT * FROM photos WHERE surveyId IN(SELECT id FROM surveys WHERE shiftId = :surveyId) AND (surveyException IS NOT NULL OR taskExceptionId IS NOT NULL)")
    abstract fun exceptionPhotos(surveyId: Long): Flowable<List<Photo>>

    @Query("SELECT * FROM photos WHERE id = :imageId")
    abstract fun photo(imageId: String): Single<Photo>

    @Delete
    abstract fun delete(vararg photo: Photo)

    @Query("DELETE FROM photos WHERE answerId = :answerId AND shiftId = :shiftId AND id NOT IN(:exceptIds)")
    abstract fun delete(answerId: AnswerKey, shiftId: Long, exceptIds: List<String>)

    @Query("DELETE FROM photos WHERE surveyId = :surveyId AND id NOT IN(:exceptIds)")
    abstract fun deleteBySurvey(surveyId: Long, exceptIds: List<String>)
}
