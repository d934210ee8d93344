/*
 * Room access to photos, linked to answers through AnswerKey and to surveys. Photos with a null
 * answerId belong to a survey but to no answer, and exceptionPhotos reads those.
 */
package com.zenrevex.easyshiftrx.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
abstract class PhotoDao : BaseDao<Photo>() {

    @Query("SELECT * FROM Photo WHERE answerId=:answerKey")
    abstract fun photos(answerKey: AnswerKey): Single<List<Photo>>

    @Query("SELECT * FROM Photo WHERE surveyId = :surveyId and answerId IS null")
    abstract fun exceptionPhotos(surveyId: Long): Single<List<Photo>>

    @Query("SELECT * FROM Photo WHERE imageId=:imageId")
    abstract fun photo(imageId: String): Maybe<Photo>

    @Delete
    abstract fun delete(vararg photo: Photo)

    /**
     * Prunes one answer's photos in one shift down to the listed imageIds; other answers and
     * shifts are untouched.
     */
    @Query("DELETE FROM Photo WHERE answerId = :answerId AND shiftId = :shiftId AND imageId NOT IN (:exceptIds)")
    abstract fun delete(answerId: AnswerKey, shiftId: Long, exceptIds: List<String>)

    /**
     * An empty exceptIds list keeps none, so every photo of the survey is deleted.
     */
    @Query("DELETE FROM Photo WHERE surveyId = :surveyId AND imageId NOT IN (:exceptIds)")
    abstract fun deleteBySurvey(surveyId: Long, exceptIds: List<String>)
}
